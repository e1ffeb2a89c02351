package se.belleto.calritix.lib.signing.ui

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

/**
 * Back from the feedback form: once feedback was sent the confirmation thanks for it.
 */
internal class ActivityResultListener(
    private val dialog: SigningTimeDelayConfirmationDialog
) : ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            dialog.viewModel.onFeedbackSent()
        }
    }
}
