/*
 * Deleting languages: from the languages screen's Delete menu item to the delete screen, where
 * rows are checked one by one or all at once, and on to the resource manager removing the folders.
 */
package com.lge.ime.solution.handwriting.resourcemanager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.evtatec.atk.rmc.ResourceManagerIntent;
import com.lge.ime.solution.handwriting.resourcemanager.bean.RMLanguage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LanguagesToDeleteActivityTest {

    /**
     * TestApp resets the process-wide static state, copies the sample packs to a temporary folder
     * served by the pack server, and stops that server after each test.
     */
    @Rule
    public final TestApp t = new TestApp();

    /**
     * Opens the delete screen as the user does: clicks Delete on the languages screen, takes the
     * intent started for a result, builds the delete activity from it and steps the host once, as
     * TestApp.launch does after setup.
     */
    private ActivityController<LanguagesToDeleteActivity> openDeleteScreen() {
        shadowOf(t.controller.get()).clickMenuItem(R.id.delete_action);
        Intent intent = shadowOf(t.controller.get()).getNextStartedActivityForResult().intent;
        ActivityController<LanguagesToDeleteActivity> screen =
                Robolectric.buildActivity(LanguagesToDeleteActivity.class, intent).setup();
        t.host.step();
        return screen;
    }

    /**
     * Matches a row by the start of its title, so "French" also finds a title that goes on after
     * the name; only the rows laid out as children are searched, and a missing one fails the test.
     */
    private static View row(LanguagesToDeleteActivity screen, String title) {
        ListView list = screen.findViewById(R.id.listViewLang);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.item_checkbox_title)).getText().toString().startsWith(title)) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * The counter beside the select-all checkbox, such as "2 selected".
     */
    private static String counter(LanguagesToDeleteActivity screen) {
        return ((TextView) screen.findViewById(R.id.check_all_tv)).getText().toString();
    }

    @Test
    public void deletesTheCheckedLanguages() throws IOException {
        // The server also has a language that the app has no name for.
        TestApp.copy(new File(t.packs, "2.0/fr_FR").toPath(), new File(t.packs, "2.0/xx_XX").toPath());
        // Wi-Fi and the storage permission are set before launch, which returns once fr_FR is
        // listed.
        t.onWifiWithStorage().launch(null, "fr_FR");
        // Each tap waits for its broadcast result 0 before the next one, so both languages are
        // done when the delete screen opens.
        for (String key : new String[] { "fr_FR", "de_DE" }) {
            t.tap(key);
            t.waitForResult(key, 0);
        }

        ActivityController<LanguagesToDeleteActivity> controller = openDeleteScreen();
        LanguagesToDeleteActivity screen = controller.get();
        // With nothing checked the button is disabled, yet a click still shows the
        // nothing-selected notice.
        assertFalse(screen.findViewById(R.id.btn_Delete).isEnabled());
        screen.findViewById(R.id.btn_Delete).performClick();
        assertEquals(screen.getString(R.string.failed_you_did_not_select_any_pack),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Turned while the notice shows, the screen shows it again, and only that once.
        controller.recreate();
        // recreate replaces the activity, so every later lookup must use the new instance.
        screen = controller.get();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the notice is dismissed, a pause and resume must not show a new dialog, so the
        // latest dialog stays the same object.
        controller.pause().resume();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == notice);

        // A row is checked either by clicking the row or its checkbox; with both rows checked the
        // all checkbox turns checked, and clicking it or its parent view toggles both rows, taking
        // the count 2, 0, 2.
        row(screen, "French").performClick();
        ((CheckBox) row(screen, "German").findViewById(R.id.item_checkbox_checkbox)).performClick();
        assertEquals("2 selected", counter(screen));
        assertTrue(((CheckBox) screen.findViewById(R.id.allCb)).isChecked());
        screen.findViewById(R.id.allCb).performClick();
        assertEquals("0 selected", counter(screen));
        screen.findViewById(R.id.check_all_parent).performClick();
        assertEquals("2 selected", counter(screen));
        // Unchecking German leaves French alone, so only fr_FR should be deleted.
        row(screen, "German").performClick();
        assertEquals("1 selected", counter(screen));
        Button delete = screen.findViewById(R.id.btn_Delete);
        assertTrue(delete.isEnabled());

        // Confirming shows the success toast and finishes the screen.
        delete.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.packages_selected_will_be_deleted),
                shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        t.host.step();
        assertEquals(screen.getString(R.string.the_selected_packages_successfully_deleted),
                ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        // The removal completes later, so the host runs until fr_FR moves to the not-installed
        // section, where it can be installed again.
        t.host.runUntil(() -> t.item("fr_FR").getSection() == RMLanguage.Section.NOT_INSTALLED, TestApp.TIMEOUT);
        assertEquals(RMLanguage.State.INSTALLABLE, t.item("fr_FR").getState());
        // Only French's folder under version 2.0 is gone; German's stays.
        assertFalse(t.local("2.0", "fr_FR").exists());
        assertTrue(t.local("2.0", "de_DE").exists());

        // An input method installs a language that the app has no name for: a row reused for it
        // shows that language and stands for it.
        t.app.sendBroadcast(new Intent(ResourceManagerIntent.ACTION_UPDATE_LANG)
                .putExtra(ResourceManagerIntent.EXTRA_LANG_KEY, "xx_XX"));
        t.waitForResult("xx_XX", 0);
        LanguagesToDeleteActivity again = openDeleteScreen().get();
        ListView list = again.findViewById(R.id.listViewLang);
        // The unnamed language is expected as the last row of the delete list.
        int unnamed = list.getCount() - 1;
        assertEquals("xx_XX", ((RMLanguage) list.getItemAtPosition(unnamed)).getLanguageKey());
        // Passing German's row as the view to reuse checks that the adapter rewrites both the
        // title, which shows the bare key as no name exists, and the current_item tag, so that row
        // then acts for xx_XX.
        View reused = list.getAdapter().getView(unnamed, row(again, "German"), list);
        assertEquals("xx_XX", ((TextView) reused.findViewById(R.id.item_checkbox_title)).getText().toString());
        assertEquals("xx_XX", ((RMLanguage) reused.getTag(R.id.current_item)).getLanguageKey());
        // Cancel is called directly with a null view and must finish the screen.
        again.onClickCancelBtn(null);
        assertTrue(again.isFinishing());
    }
}
