/*
 * Part of the device stand-in (not a device): gives a text toast the view that Android gives it in
 * apps that target an SDK below 30, as this app does (targetSdkVersion 28), so that code reading
 * Toast.getView() finds it. Robolectric's text toasts have none. Registered for every run in
 * robolectric.properties.
 */
package devicehost;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@Implements(Toast.class)
public class LegacyTextToast extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, int resId, int duration) {
        return makeText(context, context.getResources().getText(resId), duration);
    }

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = ShadowToast.makeText(context, text, duration);
        TextView view = new TextView(context);
        view.setText(text);
        toast.setView(view);
        return toast;
    }
}
