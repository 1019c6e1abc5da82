/*
 * Handles the buttons of the mobile-data warning: when Download is pressed with "do not show
 * again" ticked, the choice is stored under the preference key, so that
 * NetworkUsageNotificationUtil no longer asks. Callers subclass it for their own action and call
 * super.
 */
package com.lge.ime.util.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import com.lge.ime.solution.handwriting.resourcemanager.R;

public class NetworkUsageDialogListener implements DialogInterface.OnClickListener {

    private final Context mContext;
    private final String mPrefKey;

    public NetworkUsageDialogListener(Context context, String prefKey) {
        mContext = context;
        mPrefKey = prefKey;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CheckBox doNotShowAgain = (CheckBox) ((Dialog) dialog).findViewById(R.id.checkBox_popup);
        if (which == DialogInterface.BUTTON_POSITIVE && doNotShowAgain.isChecked()) {
            PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                    .putBoolean(mPrefKey, true).apply();
        }
    }
}
