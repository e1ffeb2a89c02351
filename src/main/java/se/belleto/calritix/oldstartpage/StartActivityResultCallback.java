/*
 * One callback class handles two kinds of activity result for StartActivity, chosen by the
 * resultKind given at construction. Kind 0 expects a Boolean permission result: on Android 13 and
 * later it shows a toast when the permission is denied, and in every case it records that the
 * notification permission was requested. Any other kind expects an ActivityResult and stores
 * whether it came back OK in the activity's lastResultOk.
 */
package se.belleto.calritix.oldstartpage;

import android.app.Activity;
import android.os.Build;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import se.belleto.calritix.lib.dataconsentstorage.datastorage.MiscDataConfig;

public final class StartActivityResultCallback implements ActivityResultCallback {
    public final int resultKind;
    public final StartActivity activity;

    public StartActivityResultCallback(StartActivity startActivity, int resultKind) {
        this.resultKind = resultKind;
        this.activity = startActivity;
    }

    @Override
    public final void onActivityResult(Object output) {
        boolean resultOk = false;
        StartActivity startActivity = this.activity;
        switch (this.resultKind) {
            case 0:
                // For kind 0 the output must be a Boolean, and for other kinds an ActivityResult.
                // Any other type throws ClassCastException.
                Boolean granted = (Boolean) output;
                if (!granted.booleanValue() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Toast.makeText(startActivity, se.sparbankerna.calritix.R.string.settings_notifications_permission_denied, Toast.LENGTH_SHORT).show();
                }
                // The flag is set whether the permission was granted or denied.
                MiscDataConfig.MiscDataStored.INSTANCE.setHasRequestedNotificationPermission(true);
                return;
            default:
                ActivityResult result = (ActivityResult) output;
                // lastResultOk is true only for a successful result.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    resultOk = true;
                }
                startActivity.lastResultOk = resultOk;
                return;
        }
    }
}
