package dialogbuttons

import android.content.DialogInterface
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import se.belleto.calritix.recommendations.disclaimer.DisclaimerDialogConfig
import se.belleto.calritix.recommendations.disclaimer.DisclaimerDialogFragment

/**
 * A button of a recommendation's disclaimer dialog ([dialog], whose arguments hold its config): [which]
 * 0 goes on with the recommendation, 1 declines it. The answer is the dialog's fragment result, which
 * the page's recommendations listen for.
 */
class DisclaimerButtonClickListener(private val dialog: DialogFragment, private val which: Int) :
    DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface, button: Int) {
        @Suppress("DEPRECATION")
        val config = dialog.arguments?.get(DisclaimerDialogFragment.DISCLAIMER_DIALOG_CONFIG) as? DisclaimerDialogConfig ?: return
        dialog.setFragmentResult(
            "nbaDisclaimerDialog",
            bundleOf(
                DisclaimerDialogConfig.RESULT_ACCEPTED to (which == 0),
                DisclaimerDialogConfig.RESULT_RECOMMENDATION_ID to config.disclaimerData.recommendationId,
            ),
        )
    }
}
