/*
 * Maps an integer action code to one user action on the external application approval fragment.
 * The codes are in a different order from the co-applicant variant: 0 shows the automatic decision
 * info sheet, 1 opens the privacy notice, 2 submits the approval, and any other code accepts the
 * terms. Codes 1 and up first pass the shared click check, so a blocked click does nothing. Code 0
 * runs unchecked.
 */
package se.belleto.calritix.loan.mortgagemore.fragment.decision

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.BelletoOnItemClickListener
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.lib.external.WebBrowserUtil
import se.belleto.calritix.loan.mortgagemore.analytics.pages.MortgageMoreApprovalAdobeFlowStep
import se.belleto.calritix.loan.mortgagemore.util.showEmployeeDialog
import se.belleto.calritix.loan.mortgagemore.view.MortgageMoreState

internal class ExternalApplicationApproveAction(val fragment: MortgageMoreExternalApplicationApproveFragment, private val action: Int) : () -> Unit {

    override operator fun invoke() {
        when (action) {
            0 -> {
                // show automatic decision info sheet
                val description = fragment.getString(R.string.mortgage_more_verify_application_about_automatic_decision_description)
                // This runs without the click check that guards the other codes.
                fragment.showInfoSheet(R.string.mortgage_more_verify_application_about_automatic_decision, description)
            }
            1 -> {
                // open web browser and present appended link
                if (BelletoOnItemClickListener.isClickAllowed(fragment.recyclerView, fragment)) {
                    // This branch alone checks the click against the recycler view rather than the
                    // fragment's root view.
                    val state = fragment.viewModel.state.value as MortgageMoreState
                    val link = state.baseInfo?.relatedFlows?.privacyNoticeLink
                    if (link != null) {
                        val url = sessionStore.getSession().resolveLink(link).orEmpty()
                        WebBrowserUtil.openWebBrowser(url, fragment.activity, "se.belleto.calritix.common.AwesomeFragment.dialogTagNoBrowser", null, false)
                    }
                }
            }
            2 -> {
                // approve application
                if (BelletoOnItemClickListener.isClickAllowed(fragment.view, fragment)) {
                    // This runs only when the click check on the fragment's view passes.
                    fragment.submitApproval()
                }
            }
            else -> {
                // accept terms
                if (BelletoOnItemClickListener.isClickAllowed(fragment.view, fragment)) {
                    val state = fragment.viewModel.state.value as MortgageMoreState
                    // With an automatic decision the employee dialog is shown instead, and neither
                    // the analytics step nor acceptTerms runs. A null baseInfo falls through to
                    // accepting.
                    if (state.baseInfo?.automaticDecision == true) {
                        showEmployeeDialog(fragment)
                    } else {
                        // The terms step is tracked before acceptTerms is called, so the analytics
                        // event is sent even if accepting later fails.
                        MortgageMoreApprovalAdobeFlowStep.VerifyTermsStep(loan = fragment.viewModel.analyticsLoan).track()
                        fragment.acceptTerms()
                    }
                }
            }
        }
    }
}
