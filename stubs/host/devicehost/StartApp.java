/*
 * The app's start in its host: starts the language-pack server stand-in on the loopback port that
 * the app's vo_rm_server string names, serving stubs/packs, launches LanguagesActivity under
 * Robolectric with the DeviceHost doing the device's part, waits until the language list has
 * loaded (and, when -Dvolanguage=<key> reserves a download, until that download has ended), then
 * prints the text of the visible rows and draws the screen into target/start-screen.png. The
 * device it plays is on Wi-Fi and the user has granted the storage permission.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dvolanguage=en_US]
 */
package devicehost;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lge.ime.solution.handwriting.resourcemanager.LanguagesActivity;
import com.lge.ime.solution.handwriting.resourcemanager.LanguagesFragment;
import com.lge.ime.solution.handwriting.resourcemanager.R;
import com.lge.ime.solution.handwriting.resourcemanager.bean.RMLanguage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;

import packserver.PackServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackServer server = new PackServer(new File("stubs/packs"),
                new URL(app.getString(R.string.vo_rm_server)).getPort());
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        final String reserved = System.getProperty("volanguage");
        Intent intent = new Intent(app, LanguagesActivity.class);
        if (reserved != null) {
            intent.putExtra(LanguagesFragment.EXTRA_VO_LANGUAGE, reserved);
        }
        LanguagesActivity activity = Robolectric.buildActivity(LanguagesActivity.class, intent).setup().get();
        final LanguagesFragment fragment =
                (LanguagesFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        DeviceHost host = new DeviceHost(app);
        host.runUntil(() -> isSettled(fragment.getListView(), reserved), 60000);
        host.step();

        ListView list = fragment.getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println(rowText(list.getChildAt(i)));
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/start-screen.png");
        server.stop();
    }

    /** The list has loaded, and no row is downloading or about to (the reserved one). */
    private static boolean isSettled(ListView list, String reserved) {
        if (list.getAdapter() == null || list.getCount() == 0) {
            return false;
        }
        boolean reservedSeen = reserved == null;
        for (int i = 0; i < list.getCount(); i++) {
            RMLanguage item = (RMLanguage) list.getItemAtPosition(i);
            if (item.getState() == RMLanguage.State.DOWNLOADING) {
                return false;
            }
            reservedSeen |= item.getSection() == RMLanguage.Section.INSTALLED
                    && reserved.equals(item.getLanguageKey());
        }
        return reservedSeen;
    }

    /** A row's text as the user sees it: a section title in brackets, or a language and its state. */
    public static String rowText(View row) {
        TextView section = row.findViewById(R.id.sectionLayout);
        if (section.getVisibility() == View.VISIBLE) {
            return "[" + section.getText() + "]";
        }
        StringBuilder text = new StringBuilder("  " + ((TextView) row.findViewById(R.id.item_text)).getText());
        for (int id : new int[] { R.id.item_subtitle, R.id.item_percentage, R.id.item_size }) {
            TextView view = row.findViewById(id);
            if (view.getVisibility() == View.VISIBLE) {
                text.append("  (").append(view.getText()).append(')');
            }
        }
        return text.toString();
    }
}
