package se.belleto.calritix.feature.paymenttransfer.addrecipient

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.fragment.app.Fragment

/** The fragment result key under which the add recipient screen tells that a recipient was added. */
const val REQUEST_KEY_ADD_NEW = "requestKeyAddNewRecipient"

/** The answer of an activity [fragment] started: [onSuccessful] for RESULT_OK, else [onCanceled]. */
abstract class ActivityResultHandler(protected val fragment: Fragment) : ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) onSuccessful() else onCanceled()
    }

    abstract fun onCanceled()

    abstract fun onSuccessful()
}
