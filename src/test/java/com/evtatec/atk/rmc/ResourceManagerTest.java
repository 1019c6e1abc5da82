/*
 * The resource manager as an input method uses it: the provider's queries through DataHelper, the
 * default pack, and the rules that downloads and installed languages rest on.
 */
package com.evtatec.atk.rmc;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import com.evtatec.atk.rmc.core.DownloadService;
import com.evtatec.atk.rmc.core.FileSystemHelper;
import com.evtatec.atk.rmc.core.LanguageToDownload;
import com.evtatec.atk.rmc.core.LanguageUpdater;
import com.evtatec.atk.rmc.core.RemoteSystemHelper;
import com.evtatec.atk.rmc.model.FileToMove;
import com.evtatec.atk.rmc.model.LocalConfig;
import com.evtatec.atk.rmc.util.Version;
import com.lge.ime.solution.handwriting.resourcemanager.LanguagesActivity;
import com.lge.ime.solution.handwriting.resourcemanager.TestApp;
import com.lge.ime.solution.handwriting.resourcemanager.bean.RMLanguage;
import com.lge.ime.solution.handwriting.resourcemanager.util.DataHelper;
import com.lge.ime.solution.handwriting.resourcemanager.util.PreferencesHelper;
import com.lge.ime.solution.handwriting.util.SolutionInitializer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs under Robolectric: the content resolver, DownloadManager, notification manager and main
 * looper the tests touch are Robolectric's, inspected through shadowOf.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceManagerTest {

    /**
     * The rule supplies the application (t.app), the server (t.server) and the folder it serves
     * (t.packs), which tests write into to change what the server offers.
     */
    @Rule
    public final TestApp t = new TestApp();
    /**
     * Built anew in each setUp; every provider query in the tests goes through it.
     */
    private DataHelper data;
    /**
     * Ends in a separator, so tests build paths by plain concatenation, such as local +
     * "2.0/en_US".
     */
    private String local;

    @Before
    public void setUp() {
        // Runs first so that the resource-manager settings and the engine's files are in place
        // before any client or helper reads them.
        SolutionInitializer.initialize(t.app);
        // The provider starts with the first client and takes the server from the resources.
        data = new DataHelper(t.app);
        // Order matters: set before the DataHelper, this would be replaced when the provider
        // starts and reads the server from the resources.
        ResourceManagerConfig.setServer(t.server.getUrl());
        // Read once here; tests that later overwrite LocalConfig.sLocalPath still build their
        // paths from this value.
        local = LocalConfig.getLocalPath(t.app);
    }

    /**
     * Casts each element to RMLanguage and sorts the keys, so assertions hold whatever order the
     * provider returns.
     */
    private static List<String> keys(List<?> languages) {
        List<String> keys = new ArrayList<>();
        for (Object language : languages) {
            keys.add(((RMLanguage) language).getLanguageKey());
        }
        Collections.sort(keys);
        return keys;
    }

    /**
     * Creates missing parent folders first, so a nested tree can be laid out in one call; an
     * existing file is overwritten.
     */
    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(file)) {
            out.write(text);
        }
    }

    /** Waits, without stepping the host, until the condition holds. */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Fails with "timed out" once TestApp.TIMEOUT milliseconds pass, checking every 5 ms.
        long end = System.currentTimeMillis() + TestApp.TIMEOUT;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    /**
     * The form the service's receivers take: an action with the language key under EXTRA_LANG_KEY.
     */
    private static Intent intent(String action, String lang) {
        return new Intent(action).putExtra(ResourceManagerIntent.EXTRA_LANG_KEY, lang);
    }

    @Test
    public void defaultPackIsCopiedAndActivatedOnce() {
        // The first call copies the bundled 2.0 pack, activates en_US and returns true.
        assertTrue(data.initActivatedLanguage(t.app, "2.0", "en_US"));

        assertTrue(new File(local + "2.0/en_US/en_US.lang").isFile());
        PreferencesHelper prefs = new PreferencesHelper(t.app);
        assertEquals(Arrays.asList("en_US"), prefs.getListLangPref());
        assertEquals("en_US", prefs.getDefaultLanguage());
        // A second call, even for another key, returns false and leaves en_US as the default.
        assertFalse(data.initActivatedLanguage(t.app, "2.0", "fr_FR"));
        assertEquals("en_US", prefs.getDefaultLanguage());
    }

    @Test
    public void providerAnswersWhatAnInputMethodReads() {
        data.initActivatedLanguage(t.app, "2.0", "en_US");

        List<?> installed = data.getInstalledLanguages();
        assertEquals(Arrays.asList("en_US"), keys(installed));
        assertEquals(new Version("2.0"), ((RMLanguage) installed.get(0)).getVersion());
        // Modes come in this order; the text mode resolves to en_US's own file followed by the
        // shared mul file.
        assertEquals(Arrays.asList("text", "langfile"), data.getModes("en_US"));
        assertEquals(Arrays.asList(local + "2.0/en_US/en_US-ak-cur.res", local + "2.0/mul/mul-lk-text.res"),
                data.getResources("en_US", "text"));
        assertEquals(Arrays.asList(local + "2.0/en_US/en_US.lang"), data.getResources("en_US", "langfile"));
        assertEquals(50, data.getSpeedQualityCompromise("en_US", "text"));
        assertEquals(local + "2.0/en_US", data.getLangPath());
        assertTrue(data.getEngines().isEmpty());
        // en_US, which is installed, is not among the remote languages.
        assertEquals(Arrays.asList("de_DE", "fr_FR", "ko_KR"), keys(data.getRemoteLanguages()));
        assertTrue(data.getDownloadingLanguages().isEmpty());
        assertEquals(BuildVersion.VersionName, data.getVersionInfo().versionName);
        data.refresh();

        Uri langs = ResourceManagerContract.Langs.getContentURI();
        // A URI naming one language still gets the directory type.
        assertEquals("vnd.android.cursor.dir/com.evtatec.atk.rmc.langs",
                t.app.getContentResolver().getType(Uri.withAppendedPath(langs, "en_US")));
        // The provider only reads: insert, update and delete each throw
        // UnsupportedOperationException, and a URI outside its matcher throws
        // IllegalArgumentException.
        try {
            t.app.getContentResolver().insert(langs, new ContentValues());
            fail("insert");
        } catch (UnsupportedOperationException expected) {
        }
        try {
            t.app.getContentResolver().update(langs, new ContentValues(), null, null);
            fail("update");
        } catch (UnsupportedOperationException expected) {
        }
        try {
            t.app.getContentResolver().delete(langs, null, null);
            fail("delete");
        } catch (UnsupportedOperationException expected) {
        }
        try {
            t.app.getContentResolver().query(Uri.withAppendedPath(langs, "a/b/c"), null, null, null, null);
            fail("unknown URI");
        } catch (IllegalArgumentException expected) {
        }

        // A resource folder that names a language not installed is passed over.
        assertTrue(new File(local + "2.0/mul/checked").delete());
        // Drops the provider's cached answers, so getResources reads the disk again after mul's
        // marker file is deleted.
        DataStorageProvider.clearCache();
        assertEquals(Arrays.asList(local + "2.0/en_US/en_US-ak-cur.res"), data.getResources("en_US", "text"));
    }

    @Test
    public void updaterOutcomes() throws IOException {
        data.initActivatedLanguage(t.app, "2.0", "en_US");
        // es_ES exists only in the server's packs: a small lang file and a 4,000,000-byte file of
        // zeros.
        write(new File(t.packs, "2.0/es_ES/es_ES.lang"), "lang");
        File large = new File(t.packs, "2.0/es_ES/es_ES-ak-cur.res");
        byte[] bytes = new byte[4000000];
        Files.write(large.toPath(), bytes);
        new RemoteSystemHelper(t.app, true);
        DownloadManager manager = t.app.getSystemService(DownloadManager.class);

        // en_US is already installed at 2.0: the result is 0 and DownloadManager gets no request.
        new LanguageUpdater(t.app).update("en_US", null, null, null, null);
        t.waitForResult("en_US", 0);
        assertEquals(0, shadowOf(manager).getRequestCount());

        // xx_XX is in no list the server offers, and the update ends with -1.
        new LanguageUpdater(t.app).update("xx_XX", null, null, null, null);
        t.waitForResult("xx_XX", -1);

        // The large file changes on the server between its files.txt and its download (md5
        // mismatch), while the small file beside it arrives whole.
        new LanguageUpdater(t.app).update("es_ES", null, null, null, null);
        // Both es_ES requests must exist before the server copy changes, so files.txt has already
        // been read with the old md5.
        t.waitForRequests(2);
        Arrays.fill(bytes, (byte) 1);
        Files.write(large.toPath(), bytes);
        t.waitForResult("es_ES", -1);
        // After the failure no es_ES folder remains locally, so the small file that arrived whole
        // is gone too.
        assertFalse(new File(local + "2.0/es_ES").exists());
    }

    @Test
    public void updateReturnsWhenItsFilesEndBeforeItWaits() throws Exception {
        // Built by hand with nothing to copy and one file of size 1 to download.
        final LanguageToDownload download = new LanguageToDownload("fr_FR", new Version("2.0"),
                new DownloadService(t.app));
        download.setFilesToCopy(new ArrayList());
        download.setFilesToDownload(Collections.singletonList(
                new FileToMove(t.server.getUrl() + "2.0/fr_FR/fr_FR.lang", local + "fr_FR.lang", "md5", 1)));
        final boolean[] result = { true };
        Thread update = new Thread(() -> result[0] = download.update());
        // Holding the update's monitor keeps the thread from reaching its wait; the loop waits
        // until the file is enqueued and the thread is blocked on that monitor, so abort happens
        // before the wait begins.
        synchronized (ReflectionHelpers.getField(download, "mMonitorOnUpdate")) {
            update.start();
            while (download.getEnqueuedFileIds().isEmpty() || update.getState() != Thread.State.BLOCKED) {
                Thread.sleep(5);
            }
            download.abort();
        }
        // The 5000 ms bound turns a hang into a failure: update must see the earlier abort and
        // return false rather than wait for a notify that already came.
        update.join(5000);
        assertFalse(update.isAlive());
        assertFalse(result[0]);
    }

    @Test
    public void aNewServerVersionWaitsUntilTheUpdatesOfTheOldOneEnd() throws Exception {
        data.initActivatedLanguage(t.app, "2.0", "en_US");
        new RemoteSystemHelper(t.app, true);
        new LanguageUpdater(t.app).update("fr_FR", null, null, null, null);
        // fr_FR is held until two download requests exist, so it is still running on 2.0 when the
        // server changes.
        t.waitForRequests(2);

        // The server moves to 3.0 while fr_FR downloads 2.0: every update for 3.0 is refused
        // until fr_FR is done, the second one as the first.
        TestApp.copy(new File(t.packs, "2.0").toPath(), new File(t.packs, "3.0").toPath());
        new RemoteSystemHelper(t.app, true);
        // The updater's static queue, read by reflection; after each refused update the test waits
        // until it again holds a single entry.
        final List<?> enqueued = ReflectionHelpers.getStaticField(LanguageUpdater.class, "ENQUEUED_LANGUAGES");
        for (String key : new String[] { "de_DE", "ko_KR" }) {
            new LanguageUpdater(t.app).update(key, null, null, null, null);
            waitUntil(() -> enqueued.size() == 1);
        }
        // The two 3.0 updates end with -1, while fr_FR, begun on 2.0, ends with 0.
        t.waitForResult("ko_KR", -1);
        t.waitForResult("de_DE", -1);
        t.waitForResult("fr_FR", 0);
    }

    @Test
    public void progressCountsLargeLanguagesAndFilesOfNoKnownSize() throws Exception {
        final List<Integer> progress = new ArrayList<>();
        // Broadcasts reach this receiver through the main looper, so values appear only after
        // idle().
        t.app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                progress.add(intent.getIntExtra(ResourceManagerIntent.EXTRA_PROGRESS, -1));
            }
        }, new IntentFilter(ResourceManagerIntent.ACTION_UPDATE_LANG_PROGRESS));
        final LanguageToDownload download = new LanguageToDownload("fr_FR", new Version("2.0"),
                new DownloadService(t.app));
        download.setFilesToCopy(new ArrayList());
        // Size 0 here is the file whose size is not known in advance.
        download.setFilesToDownload(Collections.singletonList(
                new FileToMove(t.server.getUrl() + "2.0/fr_FR/fr_FR.lang", local + "fr_FR.lang", "md5", 0)));
        Thread update = new Thread(download::update);
        update.start();
        waitUntil(() -> !download.getEnqueuedFileIds().isEmpty());
        long id = (Long) download.getEnqueuedFileIds().iterator().next();

        // Nothing is known of the size yet; then 22 MB of 30 MB have come.
        download.fileDownloadProgress(id, 0, -1);
        // A total of -1 yields no value; 22,000,000 of 30,000,000 bytes is 73.3%, so the only
        // broadcast holds 73.
        download.fileDownloadProgress(id, 22000000, 30000000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(73), progress);
        // Without abort, update would keep waiting for the file; join bounds that wait by
        // TestApp.TIMEOUT.
        download.abort();
        update.join(TestApp.TIMEOUT);
        assertFalse(update.isAlive());
    }

    @Test
    public void aDownloadThatTimesOutIsFetchedAgainWhole() throws Exception {
        // A list long enough that its first half outgrows the copy's buffers.
        StringBuilder text = new StringBuilder("2.0\n1\n");
        // The body is 6 header bytes plus 2000 lines of 9 to 12 bytes, 22,896 bytes in all, so the
        // first answer sends 11,448.
        for (int i = 0; i < 2000; i++) {
            text.append("xx_").append(i).append("\tabc\n");
        }
        final byte[] body = text.toString().getBytes(StandardCharsets.UTF_8);
        // Port 0 picks a free port, bound to loopback, with a backlog of 2 for the two
        // connections.
        final ServerSocket server = new ServerSocket(0, 2, InetAddress.getLoopbackAddress());
        // The first answer stops halfway, the second is whole.
        new Thread(() -> {
            // The first socket stays open while the second is awaited, so the client, promised the
            // full Content-Length, blocks on the missing half until its timeout.
            try (Socket first = server.accept()) {
                answer(first, body, body.length / 2);
                try (Socket second = server.accept()) {
                    answer(second, body, body.length);
                }
            } catch (IOException ignored) {
            }
        }).start();
        int timeout = LocalConfig.sConnectionTimeout;
        // 200 ms makes the stalled first answer fail fast; the field is static, so finally
        // restores it for later tests.
        LocalConfig.sConnectionTimeout = 200;
        try {
            ResourceManagerConfig.setServer("http://127.0.0.1:" + server.getLocalPort() + "/");
            // Equal to the whole body: the half read first is discarded, not joined to the second
            // answer.
            assertArrayEquals(body, RemoteSystemHelper.downloadToByteArray("latest.txt"));
        } finally {
            LocalConfig.sConnectionTimeout = timeout;
            server.close();
        }
    }

    private static void answer(Socket socket, byte[] body, int length) throws IOException {
        BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        // Drops request header lines up to the blank one; the reply always claims the full body
        // length, whatever length is written.
        for (String line = request.readLine(); line != null && !line.isEmpty(); line = request.readLine()) {
        }
        OutputStream out = socket.getOutputStream();
        out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n")
                .getBytes(StandardCharsets.UTF_8));
        out.write(body, 0, length);
        out.flush();
    }

    @Test
    public void requestsMadeBeforeThePreparationEndsStayQueuedWhenOneIsCancelled() {
        // The preparation reads the server's list first, so it waits while the test holds it.
        synchronized (ReflectionHelpers.getStaticField(RemoteSystemHelper.class, "sLock")) {
            // Creating the service starts its preparation, which then waits for sLock, so every
            // receiver call below comes before it ends.
            ResourceManagerService service = Robolectric.buildService(ResourceManagerService.class).create().get();
            // Set again because the service, in its onCreate, also takes the server from the
            // resources.
            ResourceManagerConfig.setServer(t.server.getUrl());
            ResourceManagerService.UpdateReceiver receiver = new ResourceManagerService.UpdateReceiver(service);
            receiver.onReceive(t.app, intent(ResourceManagerIntent.ACTION_UPDATE_LANG, "fr_FR"));
            receiver.onReceive(t.app, intent(ResourceManagerIntent.ACTION_UPDATE_LANG, "de_DE"));
            // fr_FR is cancelled, then a result of -4 for it arrives; de_DE must stay the only
            // waiting language.
            new ResourceManagerService.CancelReceiver(service).onReceive(t.app,
                    intent(ResourceManagerIntent.ACTION_CANCEL_LANG_UPDATE, "fr_FR"));
            receiver.onReceive(t.app, intent(ResourceManagerIntent.ACTION_UPDATE_LANG_RESULT, "fr_FR")
                    .putExtra(ResourceManagerIntent.EXTRA_UPDATE_RESULT, -4));

            assertEquals(Arrays.asList("de_DE"), ResourceManagerService.getWaitForDownloadingLanguage());
        }
        // Once the lock is released the preparation ends, and de_DE completes with result 0.
        t.waitForResult("de_DE", 0);
    }

    @Test
    public void serviceNotifiesTheEndWithTheCallersIntent() {
        t.launch(null, "fr_FR");
        // FLAG_IMMUTABLE is given because recent platform levels require a mutability flag when
        // creating a PendingIntent.
        PendingIntent back = PendingIntent.getActivity(t.app, 0, new Intent(t.app, LanguagesActivity.class),
                PendingIntent.FLAG_IMMUTABLE);
        t.app.sendBroadcast(new Intent(ResourceManagerIntent.ACTION_UPDATE_LANG)
                .putExtra(ResourceManagerIntent.EXTRA_LANG_KEY, "fr_FR")
                .putExtra(ResourceManagerIntent.EXTRA_NOTIFICATION_INTENT, back)
                .putExtra(ResourceManagerIntent.EXTRA_NOTIFICATION_TITLE, "Languages")
                .putExtra(ResourceManagerIntent.EXTRA_UPDATE_SUCCESS_TEXT, "French is ready")
                .putExtra(ResourceManagerIntent.EXTRA_UPDATE_FAILED_TEXT, "French failed"));
        t.waitForResult("fr_FR", 0);

        // The first notification is expected to carry the success text and the caller's
        // PendingIntent as its content intent.
        Notification done = shadowOf(t.app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("French is ready", shadowOf(done).getContentText());
        assertEquals(back, done.contentIntent);
    }

    @Test
    public void remoteHelperFallsBackWhenTheServerIsDown() throws IOException {
        // A list from the server that does not parse leaves the local one in use.
        write(new File(t.packs, "2.0/en_US/latest.txt"), "2.0\nsoon\n");
        // The server URL points into en_US's folder, so latest.txt there is the list that does not
        // parse.
        ResourceManagerConfig.setServer(t.server.getUrl() + "2.0/en_US/");
        RemoteSystemHelper remote = new RemoteSystemHelper(t.app, true);
        assertEquals(new Version("2.0"), remote.getVersion());
        assertEquals(new HashSet<>(Arrays.asList("en_US", "mul")), remote.getLangs());

        // With the server stopped the same version and languages come from the local copy, but
        // en_US has no file information.
        t.server.stop();
        remote = new RemoteSystemHelper(t.app, true);
        // Only the local copy that came with the engine's files.
        assertEquals(new Version("2.0"), remote.getVersion());
        assertEquals(new HashSet<>(Arrays.asList("en_US", "mul")), remote.getLangs());
        assertNull(remote.getResFileInfos("en_US"));

        // A local path holding no lists makes the parser report failure, and version and languages
        // are null.
        LocalConfig.sLocalPath = local + "empty/";
        remote = new RemoteSystemHelper(t.app, true);
        assertTrue(remote.hasResourcesParserfailed());
        assertNull(remote.getLangs());
        assertNull(remote.getVersion());
    }

    @Test
    public void fileSystemHelperRules() throws IOException {
        LocalConfig.sLocalPath = local + "rules/";
        File preload = new File(local + "preload");
        ResourceManagerConfig.setPreloadPath(preload.getPath());
        for (String version : new String[] { "1.9", "1.10" }) {
            // Each version's resources.txt lists en_US, fr_FR and ko_KR, one key and md5 per
            // tab-separated line.
            write(new File(LocalConfig.sLocalPath + version + "/resources.txt"), version + "\n1\nen_US\tm\nfr_FR\tm\nko_KR\tm\n");
            // A complete language folder here holds three entries: the checked marker, a .res file
            // and files.txt.
            for (String name : new String[] { "checked", "a.res", "files.txt" }) {
                write(new File(LocalConfig.sLocalPath + version + "/en_US/" + name), "x");
                write(new File(LocalConfig.sLocalPath + version + "/lib/" + name), "x");
            }
        }
        // ko_KR has its marker but too few files; fr_FR has files but no marker.
        write(new File(LocalConfig.sLocalPath + "1.10/ko_KR/checked"), "");
        write(new File(LocalConfig.sLocalPath + "1.10/ko_KR/a.res"), "x");
        write(new File(LocalConfig.sLocalPath + "1.9/fr_FR/a.res"), "x");
        write(new File(LocalConfig.sLocalPath + "1.9/fr_FR/b.res"), "x");
        write(new File(LocalConfig.sLocalPath + "1.9/fr_FR/files.txt"), "x");
        // The preload folder, flat, holds en_US and de_DE of a newer version.
        write(new File(preload, "resources.txt"), "3.0\n1\nen_US\tm\nde_DE\tm\n");
        for (String name : new String[] { "checked", "a.res", "files.txt" }) {
            write(new File(preload, "en_US/" + name), "x");
            write(new File(preload, "de_DE/" + name), "x");
        }

        FileSystemHelper files = new FileSystemHelper(t.app);
        assertEquals(new HashSet<>(Arrays.asList("en_US", "de_DE")), files.getLangs());
        // en_US resolves to local 1.10, not to 1.9 or to preload's 3.0; 1.10 is above 1.9 because
        // numeric parts compare as numbers.
        assertEquals(new Version("1.10"), files.getVersion("en_US"));
        assertEquals(LocalConfig.sLocalPath + "1.10/en_US", files.getPath("en_US"));
        assertEquals(preload.getPath() + "/de_DE", files.getPath("de_DE"));
        assertTrue(FileSystemHelper.isPreloadedPath(files.getPath("de_DE")));
        // Both versions have a lib folder, but only 1.10 is expected among the libs.
        assertEquals(Collections.singleton(new Version("1.10")), files.getLibs().keySet());
        // ko_KR, with its marker but only one file, is removed from disk.
        assertFalse(new File(LocalConfig.sLocalPath + "1.10/ko_KR").exists());
        // fr_FR, with files but no marker, counts as downloading at 1.9.
        assertEquals(Collections.singletonMap("fr_FR", new Version("1.9")),
                FileSystemHelper.getDownloadingLanguages(t.app));
        // The preload list, giving 3.0, is expected over the local ones for 1.9 and 1.10.
        assertEquals(preload.getPath() + "/resources.txt", FileSystemHelper.getLatestResourcesTxtFileName(t.app));

        // A local path that is a plain file holds nothing.
        LocalConfig.sLocalPath = new File(preload, "resources.txt").getPath() + "/";
        // The preload languages still come through.
        assertEquals(new HashSet<>(Arrays.asList("en_US", "de_DE")), new FileSystemHelper(t.app).getLangs());
    }
}
