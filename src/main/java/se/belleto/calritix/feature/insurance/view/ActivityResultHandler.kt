package se.belleto.calritix.feature.insurance.view

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentResultListener
import se.belleto.calritix.core.ui.util.AlertDialogFragment

/**
 * A fragment result listener of an activity, shared by several screens, told apart by [kind].
 *
 * 12: the pension advice's "cancel the advice?" dialog: its positive button closes the advice.
 */
class ActivityResultHandler(
    private val activity: FragmentActivity,
    private val kind: Int,
) : FragmentResultListener {

    override fun onFragmentResult(requestKey: String, result: Bundle) {
        when (kind) {
            12 -> {
                if (result.getString(AlertDialogFragment.RESULT_CLICK_TYPE) == AlertDialogFragment.ClickType.POSITIVE.name) {
                    activity.finish()
                }
            }
        }
    }
}
