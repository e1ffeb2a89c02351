package se.belleto.calritix.feature.monthlysavings.ui.view

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.fragment.app.Fragment

/**
 * The result of an activity a step of the start of a saving opened ([requestCode]): the goal-based advice (3, 5)
 * is not in the build, so no result comes back; the step stays as it is.
 */
internal class ActivityResultHandler(private val fragment: Fragment, private val requestCode: Int) :
    ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) = Unit
}
