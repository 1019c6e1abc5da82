/*
 * Stand-in for the parts of an Android device that Robolectric leaves out (not a device): it
 * creates each service that the app starts, and it performs the app's DownloadManager requests,
 * fetching each request's URI into its destination file, marking it successful (or failed, when
 * the fetch fails) and sending DownloadManager.ACTION_DOWNLOAD_COMPLETE with its id. Like a real
 * download, a request is performed a step after it was enqueued, never at once. Each step also
 * lets the main looper run what is due, its clock moving on with the time that passed, so that
 * broadcasts, posted work and loader results reach the app. The start command and the tests drive
 * the app through it.
 */
package devicehost;

import android.app.Application;
import android.app.DownloadManager;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

public final class DeviceHost {

    private static final long STEP_MILLIS = 20;

    private final Application mApplication;
    private final Map<String, Service> mServices = new HashMap<>();
    private final Set<Long> mSeenDownloads = new HashSet<>();
    private final Set<Long> mDoneDownloads = new HashSet<>();
    private int mStartId;

    /** Plays a device whose shared storage is mounted. */
    public DeviceHost(Application application) {
        mApplication = application;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** One round of the device's work: services, downloads, then the main looper. */
    public void step() {
        Intent started;
        while ((started = shadowOf(mApplication).getNextStartedService()) != null) {
            startService(started);
        }
        performDownloads();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MILLIS));
    }

    /** Steps until the condition holds; fails after the timeout. */
    public void runUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app did not get there in " + timeoutMillis + " ms");
            }
            step();
            try {
                Thread.sleep(STEP_MILLIS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The services created so far, by class name. */
    public Service getService(String className) {
        return mServices.get(className);
    }

    private void startService(Intent intent) {
        String className = intent.getComponent().getClassName();
        try {
            if (!mServices.containsKey(className)) {
                Class<? extends Service> serviceClass = Class.forName(className).asSubclass(Service.class);
                mServices.put(className, Robolectric.buildService(serviceClass, intent).create().get());
            }
            mServices.get(className).onStartCommand(intent, 0, ++mStartId);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no service " + className, e);
        }
    }

    private void performDownloads() {
        Map<Long, DownloadManager.Request> requests =
                ReflectionHelpers.getStaticField(ShadowDownloadManager.class, "requestMap");
        List<Long> ids;
        synchronized (ShadowDownloadManager.class) {
            ids = new ArrayList<>(requests.keySet());
        }
        for (Long id : ids) {
            if (mDoneDownloads.contains(id)) {
                continue;
            }
            if (mSeenDownloads.add(id)) {
                continue; // performed on the next step
            }
            DownloadManager.Request request;
            synchronized (ShadowDownloadManager.class) {
                request = requests.get(id);
            }
            mDoneDownloads.add(id);
            if (request != null) {
                perform(id, request);
            }
        }
    }

    private void perform(long id, DownloadManager.Request request) {
        ShadowDownloadManager.ShadowRequest shadow = Shadow.extract(request);
        File destination = new File(shadow.getDestination().getPath());
        int status = DownloadManager.STATUS_SUCCESSFUL;
        try (InputStream in = new URL(shadow.getUri().toString()).openStream()) {
            long size = Files.copy(in, destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
            shadow.setTotalSize(size);
            shadow.setBytesSoFar(size);
        } catch (IOException e) {
            status = DownloadManager.STATUS_FAILED;
        }
        shadow.setStatus(status);
        mApplication.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
    }
}
