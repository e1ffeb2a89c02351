package se.belleto.calritix.feature.savingsinvestments.common.extensions

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

/** The result of an activity the savings screens start (such as the login): [onResultOk] runs when it succeeded. */
class ActivityResultHandler(private val onResultOk: (() -> Unit)?) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) onResultOk?.invoke()
    }
}
