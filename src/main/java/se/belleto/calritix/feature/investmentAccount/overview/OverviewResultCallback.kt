package se.belleto.calritix.feature.investmentAccount.overview

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

/**
 * The answers of the screens the overview starts, by [kind]: 0 = the feedback screen (nothing to show
 * afterwards); 1 = the deposit: a deposit made, the account is fetched again.
 */
class OverviewResultCallback(
    private val fragment: OverviewFragment,
    private val kind: Int,
) : ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        when (kind) {
            1 -> if (result.resultCode == Activity.RESULT_OK) fragment.viewModel?.reloadData()
        }
    }
}
