/*
 * Maps an integer action code to one user action on the co-applicant approval fragment. Code 0
 * submits the approval, and 1 accepts the terms unless the case has an automatic decision. Code 2
 * shows an info bottom sheet about automatic decisions, and any other code opens the privacy
 * notice link in a browser. The class is itself a no-argument function, so an instance can be
 * passed wherever a plain callback is expected.
 */
package se.belleto.calritix.loan.mortgagemore.fragment.decision

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.lib.external.WebBrowserUtil
import se.belleto.calritix.loan.mortgagemore.analytics.pages.MortgageMoreApprovalAdobeFlowStep
import se.belleto.calritix.loan.mortgagemore.util.showEmployeeDialog
import se.belleto.calritix.loan.mortgagemore.view.MortgageMoreState

internal class CoApplicantApproveAction(val fragment: MortgageMoreCoApplicantApproveFragment, private val action: Int) : () -> Unit {

    override operator fun invoke() {
        when (action) {
            0 -> {// approve
                fragment.submitApproval()
            }
            1 -> { // accept terms
                // The cast throws if the state is null or of another type. A null baseInfo counts
                // as no automatic decision and takes the accept path.
                val state = fragment.viewModel.state.value as MortgageMoreState
                if (state.baseInfo?.automaticDecision == true) {
                    showEmployeeDialog(fragment)
                } else {
                    // The terms step is tracked before acceptTerms runs. The employee dialog
                    // branch tracks nothing.
                    MortgageMoreApprovalAdobeFlowStep.VerifyTermsStep(loan = fragment.viewModel.analyticsLoan).track()
                    fragment.acceptTerms()
                }
            }
            2 -> { // show automatic decision dialog
                val message = fragment.getString(R.string.mortgage_more_verify_application_about_automatic_decision_description)
                fragment.showInfoBottomSheet(R.string.mortgage_more_verify_application_about_automatic_decision, message)
            }
            else -> {

                val state = fragment.viewModel.state.value as MortgageMoreState
                // open web browser and present appended link
                val link = state.baseInfo?.relatedFlows?.privacyNoticeLink
                if (link != null) {
                    // The link is resolved against the current session before opening. If
                    // baseInfo, relatedFlows or the link is null, nothing opens.
                    val url = sessionStore.getSession().resolveLink(link).orEmpty()
                    WebBrowserUtil.openWebBrowser(url, fragment.activity, "se.belleto.calritix.common.AwesomeFragment.dialogTagNoBrowser", null, false)
                }
            }
        }
    }
}
