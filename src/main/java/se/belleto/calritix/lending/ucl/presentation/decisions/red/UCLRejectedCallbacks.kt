/*
 * Forwards two kinds of callback from UCLRejectedFragment to its view model. An activity result
 * with RESULT_OK calls onFeedbackGiven, and a tap on the help menu item calls openDialer.
 */
package se.belleto.calritix.lending.ucl.presentation.decisions.red

import android.app.Activity
import android.view.MenuItem
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.widget.Toolbar
import se.sparbankerna.calritix.R

internal class UCLRejectedCallbacks(
    private val fragment: UCLRejectedFragment
) : ActivityResultCallback<ActivityResult>, Toolbar.OnMenuItemClickListener {

    override fun onActivityResult(activityResult: ActivityResult) {
        // Any other result code, such as RESULT_CANCELED, is ignored.
        if (activityResult.resultCode == Activity.RESULT_OK) {
            fragment.viewModel.onFeedbackGiven()
        }
    }

    override fun onMenuItemClick(it: MenuItem): Boolean {
        if (it.itemId == R.id.menu_ucl_flow_help_item) {
            fragment.viewModel.openDialer()
            return true
        }
        // Returning false leaves every other menu item unconsumed, so other handlers can still act
        // on it.
        return false
    }
}
