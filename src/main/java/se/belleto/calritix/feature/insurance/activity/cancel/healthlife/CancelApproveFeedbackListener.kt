/*
 * Turns a feedback answer from the confirmation dialog into a launch of the customer-feedback
 * activity. The survey category comes from the product type in the fragment's navigation
 * arguments, and the fragment's own launcher starts the intent.
 */
package se.belleto.calritix.feature.insurance.activity.cancel.healthlife

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.CustomerFeedbackNavigation
import se.belleto.calritix.lib.insurance.healthlife.model.ProductType
import se.belleto.calritix.ui.dialog.OakConfirmationDialog

internal class CancelApproveFeedbackListener(
    private val fragment: CancelHealthLifeInsuranceApproveFragment
): OakConfirmationDialog.OakConfirmationDialogFeedbackListener {
    override fun onFeedback(message: Int, sender: OakConfirmationDialog) {
        // LIVFORSAKRING maps to CES_SAT_CancelLife and SJUKKAPITALFORSAKRING maps to
        // CES_SAT_CancelTpd. Every other product type falls through to CES_SAT_CancelUnemployment.
        val category = when (fragment.args.editUnemploymentData.productType) {
            ProductType.LIVFORSAKRING -> {
                "CES_SAT_CancelLife"
            }
            ProductType.SJUKKAPITALFORSAKRING -> {
                "CES_SAT_CancelTpd"
            }
            else -> {
                "CES_SAT_CancelUnemployment"
            }
        }
        val intent = CustomerFeedbackNavigation.createIntent(
            fragment.requireActivity(),
            "INSURANCE_TRYGGA",
            category,
            message,
            fragment.getString(R.string.healthlife_insurance_cancel_unemployment_insurance_updated_question),
            false
        )
        // The launcher is owned by the fragment, so the result goes to the callback the fragment
        // registered with it.
        fragment.launcher.launch(intent)
    }
}
