/*
 * The jobs of the languages screen, each from LanguagesActivity as the launcher starts it, with the
 * resource manager's provider and service behind it and the pack-server stand-in as the server.
 */
package com.lge.ime.solution.handwriting.resourcemanager;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.evtatec.atk.rmc.ResourceManagerIntent;

import com.lge.ime.solution.handwriting.resourcemanager.bean.RMLanguage;
import com.lge.ime.solution.handwriting.resourcemanager.util.DataHelper;
import com.lge.ime.solution.handwriting.resourcemanager.util.PreferencesHelper;
import com.lge.ime.solution.handwriting.util.SolutionInitializer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import devicehost.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test launches LanguagesActivity through the TestApp rule, acts on the list rows, and waits
 * for download results reported by the rule.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguagesActivityTest {

    /**
     * The rule provides the application, the host that steps pending work, the activity
     * controller, the pack folders and the collected results.
     */
    @Rule
    public final TestApp t = new TestApp();

    private List<String> rows() {
        // Steps the host first so that pending list updates are reflected in the ListView
        // children.
        t.host.step();
        ListView list = t.list();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(StartApp.rowText(list.getChildAt(i)));
        }
        return rows;
    }

    /** Installs en_US from the default pack, as the input method does before the screen opens. */
    private void installDefaultPack() {
        SolutionInitializer.initialize(t.app);
        // Marks en_US of database 2.0 as the activated language after copying the engine files.
        new DataHelper(t.app).initActivatedLanguage(t.app, "2.0", "en_US");
    }

    @Test
    public void listsInstalledAndServerLanguages() {
        installDefaultPack();
        t.launch(null, "fr_FR");

        // Headers are shown in brackets. Installed rows come before available ones, and rows that
        // are not installed carry "(Download required)".
        assertEquals(Arrays.asList("[Installed languages]", "  English - English",
                "[Available languages]", "  French - Fran\u00e7ais  (Download required)",
                "  German - Deutsch  (Download required)", "  Korean - \ud55c\uad6d\uc5b4  (Download required)"),
                rows());
    }

    @Test
    public void downloadsATappedLanguageAfterPermissionAndDataWarning() {
        t.launch(null, "fr_FR");
        // Without storage permission, the first tap only starts the permission request.
        t.tap("fr_FR");
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(t.controller.get()).getNextStartedActivity().getAction());

        shadowOf(t.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        t.tap("fr_FR");
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) warning.findViewById(R.id.checkBox_popup)).setChecked(true);
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A result code of 0 marks a finished download.
        t.waitForResult("fr_FR", 0);

        assertEquals("French downloaded", ShadowToast.getTextOfLatestToast());
        assertEquals(RMLanguage.Section.INSTALLED, t.item("fr_FR").getSection());
        assertEquals(RMLanguage.State.UP_TO_DATE, t.item("fr_FR").getState());
        File folder = t.local("2.0", "fr_FR");
        // The installed folder holds the downloaded files plus a "checked" marker. File.list order
        // is unspecified, so the names are sorted first.
        assertEquals(Arrays.asList("checked", "files.txt", "fr_FR-ak-cur.res", "fr_FR.lang"),
                sorted(folder.list()));
        PreferencesHelper prefs = new PreferencesHelper(t.app);
        // The first language downloaded becomes the default.
        assertEquals("fr_FR", prefs.getDefaultLanguage());

        // "Do not show again" holds: the next download starts without the warning.
        t.tap("de_DE");
        // The latest dialog is still the earlier one, so no new warning opened.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == warning);
        t.waitForResult("de_DE", 0);
        assertEquals(Arrays.asList("fr_FR", "de_DE"), prefs.getListLangPref());
        // A later download is appended to the stored list but leaves the default unchanged.
        assertEquals("fr_FR", prefs.getDefaultLanguage());
    }

    @Test
    public void downloadGatesStopTheRequest() {
        t.launch(null, "fr_FR");
        shadowOf(t.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // With no active network the tap only shows a toast.
        shadowOf(t.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        t.tap("fr_FR");
        assertEquals("Not connected to a network", ShadowToast.getTextOfLatestToast());

        t.onWifiWithStorage();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        t.tap("fr_FR");
        // The SD card dialog is a fragment, so the host is stepped before looking it up. The
        // language stays INSTALLABLE.
        t.host.step();
        assertTrue(t.controller.get().getFragmentManager().findFragmentByTag("AlertDialogFragmentSDCard") != null);
        assertEquals(RMLanguage.State.INSTALLABLE, t.item("fr_FR").getState());

        // At most three downloads at once: a fourth request is dropped.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (String key : new String[] { "fr_FR", "de_DE", "ko_KR", "en_US" }) {
            t.tap(key);
        }
        // Three downloads are already running, so the fourth tap leaves en_US untouched.
        assertEquals(RMLanguage.State.INSTALLABLE, t.item("en_US").getState());
        for (String key : new String[] { "fr_FR", "de_DE", "ko_KR" }) {
            t.waitForResult(key, 0);
        }
        assertEquals(3, t.results.size());
    }

    @Test
    public void updatesAnInstalledLanguageWhenTheServerHasANewerVersion() throws IOException {
        installDefaultPack();
        // Copying pack 2.0 to 2.1 makes the server offer a newer version. The installed en_US then
        // shows INSTALLABLE, meaning an update.
        TestApp.copy(new File(t.packs, "2.0").toPath(), new File(t.packs, "2.1").toPath());
        t.onWifiWithStorage().launch(null, "fr_FR");
        assertEquals(RMLanguage.Section.INSTALLED, t.item("en_US").getSection());
        assertEquals(RMLanguage.State.INSTALLABLE, t.item("en_US").getState());

        // The update starts from the row's subtitle view rather than the row itself.
        t.row("en_US").findViewById(R.id.item_subtitle).performClick();
        t.waitForResult("en_US", 0);

        assertEquals(RMLanguage.State.UP_TO_DATE, t.item("en_US").getState());
        // The update installs both en_US and mul under 2.1 and removes the 2.0 en_US folder.
        assertTrue(new File(t.local("2.1", "en_US"), "checked").exists());
        assertTrue(new File(t.local("2.1", "mul"), "checked").exists());
        assertFalse(t.local("2.0", "en_US").exists());
    }

    @Test
    public void showsDownloadProgressInTheRow() {
        t.launch(null, "fr_FR");
        // A progress broadcast for fr_FR with 42% and 1000 of 2000 bytes is sent without any real
        // download.
        t.app.sendBroadcast(new Intent(ResourceManagerIntent.ACTION_UPDATE_LANG_PROGRESS)
                .putExtra(ResourceManagerIntent.EXTRA_LANG_KEY, "fr_FR")
                .putExtra(ResourceManagerIntent.EXTRA_PROGRESS, 42)
                .putExtra(ResourceManagerIntent.EXTRA_PROGRESS_SIZE, 1000)
                .putExtra(ResourceManagerIntent.EXTRA_TOTAL_SIZE, 2000));

        View row = t.row("fr_FR");
        ProgressBar bar = row.findViewById(R.id.progress_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(42, bar.getProgress());
        assertEquals(View.VISIBLE, row.findViewById(R.id.cancelBtn).getVisibility());
        // The row text shows the percentage followed by the downloaded and total sizes formatted
        // by Android's Formatter.
        assertEquals("  French - Fran\u00e7ais  (42%)  (" + Formatter.formatFileSize(t.app, 1000) + " / "
                + Formatter.formatFileSize(t.app, 2000) + ")", StartApp.rowText(row));
    }

    @Test
    public void cancelsADownloadFromItsRow() {
        t.onWifiWithStorage().launch(null, "fr_FR");
        t.tap("fr_FR");
        // Waits until both file requests are made so the cancel hits a download in progress.
        waitForDownloadRequest();

        t.row("fr_FR").findViewById(R.id.cancelBtn).performClick();
        assertEquals("French download cancelled", ShadowToast.getTextOfLatestToast());
        // A cancelled download ends with result -4 and shows the same toast a second time.
        t.waitForResult("fr_FR", -4);

        assertEquals("French download cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals(RMLanguage.State.INSTALLABLE, t.item("fr_FR").getState());
        // Cancelling leaves no local folder for the language.
        assertFalse(t.local("2.0", "fr_FR").exists());
    }

    @Test
    public void reportsAPackTheServerCannotGive() {
        t.onWifiWithStorage().launch(null, "ko_KR");
        t.tap("ko_KR");
        waitForDownloadRequest();
        // Every file of ko_KR goes, so that none of them is moved in beside its cleanup.
        for (File file : new File(t.packs, "2.0/ko_KR").listFiles()) {
            assertTrue(file.delete());
        }
        // A pack the server cannot provide ends with result -1.
        t.waitForResult("ko_KR", -1);

        assertEquals("Korean could not be downloaded", ShadowToast.getTextOfLatestToast());
        assertEquals(RMLanguage.State.INSTALLABLE, t.item("ko_KR").getState());
        assertFalse(t.local("2.0", "ko_KR").exists());
    }

    @Test
    public void tappingAnInstalledLanguageMakesItTheDefault() {
        installDefaultPack();
        t.onWifiWithStorage().launch(null, "fr_FR");
        // Installing a second language keeps en_US, installed earlier, as the default.
        t.tap("fr_FR");
        t.waitForResult("fr_FR", 0);
        PreferencesHelper prefs = new PreferencesHelper(t.app);
        assertEquals("en_US", prefs.getDefaultLanguage());

        // Tapping an installed row makes it the default and clears the flag on the previous one.
        t.tap("fr_FR");
        assertEquals("fr_FR", prefs.getDefaultLanguage());
        assertTrue(t.item("fr_FR").isDefaultLanguage());
        assertFalse(t.item("en_US").isDefaultLanguage());
    }

    @Test
    public void lowStorageCancelsDownloadsUntilStorageIsOk() {
        t.onWifiWithStorage().launch(null, "fr_FR");
        t.tap("fr_FR");
        waitForDownloadRequest();

        t.app.sendBroadcast(new Intent(Intent.ACTION_DEVICE_STORAGE_LOW));
        // The low-storage broadcast cancels the running download with the same -4 code a user
        // cancel gives.
        t.waitForResult("fr_FR", -4);
        assertEquals("Storage space is running low.", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // While storage is low, new taps are refused with a toast and the language stays
        // INSTALLABLE.
        t.tap("de_DE");
        assertEquals("Storage space is running low.", ShadowToast.getTextOfLatestToast());
        assertEquals(RMLanguage.State.INSTALLABLE, t.item("de_DE").getState());

        t.app.sendBroadcast(new Intent(Intent.ACTION_DEVICE_STORAGE_OK));
        // Stepping lets the STORAGE_OK broadcast take effect before the next tap.
        t.host.step();
        t.tap("de_DE");
        t.waitForResult("de_DE", 0);
    }

    @Test
    public void downloadsTheReservedLanguageUnlessInstalled() {
        // A language passed as EXTRA_VO_LANGUAGE is downloaded at launch without any tap.
        t.onWifiWithStorage().launch(new Intent(t.app, LanguagesActivity.class)
                .putExtra(LanguagesFragment.EXTRA_VO_LANGUAGE, "de_DE"), "de_DE");
        t.waitForResult("de_DE", 0);
        assertEquals(RMLanguage.Section.INSTALLED, t.item("de_DE").getSection());

        // Tears down the activity and the manager so the second launch starts from scratch.
        t.controller.pause().stop().destroy();
        LanguagesManager.destroy();
        t.launch(new Intent(t.app, LanguagesActivity.class)
                .putExtra(LanguagesFragment.EXTRA_VO_LANGUAGE, "de_DE"), "fr_FR");
        // Gives the second launch thirty steps in which it could start another download. Results
        // still hold one entry because de_DE is already installed.
        for (int i = 0; i < 30; i++) {
            t.host.step();
        }
        assertEquals(1, t.results.size());
    }

    /** The requests for the language's two files. */
    private void waitForDownloadRequest() {
        // Each language pack here has two files, so two requests mean the download has begun.
        t.waitForRequests(2);
    }

    /**
     * Copies and sorts the names so the comparison does not depend on directory listing order.
     */
    private static List<String> sorted(String[] names) {
        List<String> list = new ArrayList<>(Arrays.asList(names));
        java.util.Collections.sort(list);
        return list;
    }
}
