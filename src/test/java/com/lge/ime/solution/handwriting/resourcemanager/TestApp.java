/*
 * What the app's tests share: each starts from the state of a new process, with a copy of the
 * sample packs served by the pack-server stand-in on a free port, and drives the app through the
 * DeviceHost, as the start command does. A test holds it as a JUnit rule, which stops the server.
 */
package com.lge.ime.solution.handwriting.resourcemanager;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import com.evtatec.atk.rmc.ResourceManagerConfig;
import com.evtatec.atk.rmc.ResourceManagerIntent;
import com.evtatec.atk.rmc.ResourceManagerService;
import com.evtatec.atk.rmc.core.DownloadService;
import com.evtatec.atk.rmc.core.LanguageUpdater;
import com.evtatec.atk.rmc.core.RemoteSystemHelper;
import com.evtatec.atk.rmc.model.LocalConfig;
import com.evtatec.atk.rmc.util.Utils;
import com.lge.ime.solution.handwriting.resourcemanager.bean.RMLanguage;
import com.lge.ime.solution.handwriting.util.SolutionInitializer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Stream;

import devicehost.DeviceHost;
import packserver.PackServer;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getStaticField;
import static org.robolectric.util.ReflectionHelpers.setStaticField;

public final class TestApp extends ExternalResource {

    public static final long TIMEOUT = 20000;

    public final Application app = RuntimeEnvironment.getApplication();
    public final File packs;
    public final PackServer server;
    public final DeviceHost host;
    /** The update results broadcast so far, as "lang=result". */
    public final List<String> results = new ArrayList<>();
    public ActivityController<LanguagesActivity> controller;
    public LanguagesFragment fragment;

    public TestApp() {
        resetProcess();
        try {
            packs = Files.createTempDirectory("packs").toFile();
            copy(new File("stubs/packs").toPath(), packs.toPath());
            server = new PackServer(packs, 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        host = new DeviceHost(app);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent.getStringExtra(ResourceManagerIntent.EXTRA_LANG_KEY) + "="
                        + intent.getIntExtra(ResourceManagerIntent.EXTRA_UPDATE_RESULT, 99));
            }
        }, new IntentFilter(ResourceManagerIntent.ACTION_UPDATE_LANG_RESULT));
    }

    /** Static state as a new process has it: the tests share one class loader. */
    public static void resetProcess() {
        setStaticField(SolutionInitializer.class, "sInitialized", false);
        LocalConfig.sLocalPath = null;
        LocalConfig.sPreloadPath = null;
        LocalConfig.sUsePreloadPath = false;
        Utils.LocalPartitionFull = false;
        setStaticField(RemoteSystemHelper.class, "sResTxtParser", null);
        setStaticField(RemoteSystemHelper.class, "sFallBackResTxt", false);
        setStaticField(DownloadService.class, "AndroidDownloadManager", null);
        setStaticField(DownloadService.class, "ExternalStorage", null);
        ((List<?>) getStaticField(LanguageUpdater.class, "ENQUEUED_LANGUAGES")).clear();
        ((List<?>) getStaticField(LanguageUpdater.class, "languagesCanceled")).clear();
        setStaticField(LanguageUpdater.class, "sMulAndLibDownloadLatch", new CountDownLatch(0));
        setStaticField(LanguageUpdater.class, "sVersionLock", null);
        setStaticField(LanguageUpdater.class, "sVersionLockCount", 0);
        setStaticField(LanguageUpdater.class, "sCptRegisterReceiver", 0);
        setStaticField(ResourceManagerService.class, "numberLanguagesProccessing", 0);
        ((List<?>) getStaticField(ResourceManagerService.class, "waitingForDownloadLanguages")).clear();
        LanguagesManager.destroy();
    }

    public static void copy(Path from, Path to) throws IOException {
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target);
                }
            }
        }
    }

    /** A device that is on Wi-Fi and has granted the storage permission. */
    public TestApp onWifiWithStorage() {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return this;
    }

    /**
     * Opens LanguagesActivity as the launcher does (with extras, if any), lets the host create the
     * service the app starts, points the app at this test's server (the service takes the server
     * from the resources when it starts) and reloads until the server's row for key is listed.
     */
    public LanguagesFragment launch(Intent intent, String key) {
        controller = Robolectric.buildActivity(LanguagesActivity.class,
                intent == null ? new Intent(app, LanguagesActivity.class) : intent).setup();
        fragment = (LanguagesFragment) controller.get().getFragmentManager()
                .findFragmentById(android.R.id.content);
        host.step();
        ResourceManagerConfig.setServer(server.getUrl());
        controller.pause().resume();
        host.runUntil(() -> item(key) != null, TIMEOUT);
        return fragment;
    }

    public ListView list() {
        return fragment.getListView();
    }

    public RMLanguage item(String key) {
        ListView list = list();
        for (int i = 0; list.getAdapter() != null && i < list.getCount(); i++) {
            RMLanguage item = (RMLanguage) list.getItemAtPosition(i);
            if (key.equals(item.getLanguageKey())) {
                return item;
            }
        }
        return null;
    }

    /** The row view showing the language, laid out on screen. */
    public View row(String key) {
        host.step();
        ListView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getItemAtPosition(list.getFirstVisiblePosition() + i) == item(key)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row on screen for " + key);
    }

    public void tap(String key) {
        ListView list = list();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) == item(key)) {
                shadowOf(list).performItemClick(i);
                return;
            }
        }
        throw new AssertionError("no row for " + key);
    }

    public void waitForResult(String key, int result) {
        try {
            host.runUntil(() -> results.contains(key + "=" + result), TIMEOUT);
        } catch (AssertionError e) {
            throw new AssertionError("no " + key + "=" + result + " among the results " + results, e);
        }
        host.step();
    }

    /**
     * Waits until the app has made count download requests, stepping the host only until an
     * update is under way: the host performs a request on the step after the one that saw it, so
     * each of them then meets the server as the test has left it.
     */
    public void waitForRequests(int count) {
        List<?> enqueued = getStaticField(LanguageUpdater.class, "ENQUEUED_LANGUAGES");
        host.runUntil(() -> !enqueued.isEmpty(), TIMEOUT);
        ShadowDownloadManager manager = shadowOf(app.getSystemService(DownloadManager.class));
        long end = System.currentTimeMillis() + TIMEOUT;
        while (manager.getRequestCount() < count) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(manager.getRequestCount() + " of " + count + " download requests made");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The folder of a language in the local packs, as the app lays it out. */
    public File local(String version, String key) {
        return new File(LocalConfig.getLocalPath(app) + version, key);
    }

    @Override
    protected void after() {
        server.stop();
    }
}
