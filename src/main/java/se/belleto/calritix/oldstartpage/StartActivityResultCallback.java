package se.belleto.calritix.oldstartpage;

import android.os.Build;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import se.belleto.calritix.lib.dataconsentstorage.datastorage.MiscDataConfig;

/**
 * resultKind picks how the result is read: 0 is a Boolean permission result, any other value an
 * ActivityResult.
 */
public final class StartActivityResultCallback implements ActivityResultCallback {
    public final int resultKind;
    public final StartActivity activity;

    public StartActivityResultCallback(StartActivity startActivity, int i) {
        this.resultKind = i;
        this.activity = startActivity;
    }

    @Override
    public final void onActivityResult(Object obj) {
        int i = this.resultKind;
        boolean z = false;
        StartActivity startActivity = this.activity;
        switch (i) {
            case 0:
                Boolean bool = (Boolean) obj;
                // The denied toast is shown only on API 33 and up; the flag below is set whatever
                // the answer.
                if (!bool.booleanValue() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Toast.makeText(startActivity, se.sparbankerna.calritix.R.string.settings_notifications_permission_denied, Toast.LENGTH_SHORT).show();
                }
                MiscDataConfig.MiscDataStored.INSTANCE.setHasRequestedNotificationPermission(true);
                return;
            default:
                ActivityResult result = (ActivityResult) obj;
                // -1 is the value of Activity.RESULT_OK, so lastResultOk is true only for a
                // successful result.
                if (result.getResultCode() == -1) {
                    z = true;
                }
                startActivity.lastResultOk = z;
                return;
        }
    }
}
