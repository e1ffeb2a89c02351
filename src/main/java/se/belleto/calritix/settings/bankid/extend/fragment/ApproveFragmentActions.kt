/*
 * Handles the approve fragment's callbacks by integer code. Code 0 starts signing on a click,
 * passing the selected Mobile BankID id, a provider string derived from the approval type and a
 * link looked up by key. Code 1 takes a signing link, consumes it, logs the step 3b page view and
 * launches the signing activity through the fragment's result launcher. ActivityResultHandler with
 * code 0 reads that kind of result on this fragment. Any other code sets the description text.
 */
package se.belleto.calritix.settings.bankid.extend.fragment

import android.view.View
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.datamodels.auth.AuthenticationMethodCode
import se.belleto.calritix.core.navigation.signing.SigningInitiationArgs
import se.belleto.calritix.core.navigation.signing.SigningNavigation
import se.belleto.calritix.core.navigation.signing.SigningUiArgs
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.lib.analytics.model.Step
import se.belleto.calritix.settings.bankid.extend.model.ApprovalType
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

class ApproveFragmentActions(
    val code: Int,
    val instance: ExtendMobileBankIdApproveFragment,
) : Function1<Any?, Unit> {
    override fun invoke(it: Any?) {
        when (code) {
            0 -> {
                it as View
                // Start signing
                val link = TdeLinkProvider.getLink("BankIDInitiateSigning")
                // uhi is null when no Mobile BankID is selected. Every approval type other than
                // ID_CONTROL is sent as "SECURITY_TOKEN".
                instance.startSigning(
                    uhi = instance.viewModel.selectedMobileBankId.value?.getId(),
                    signProvider =
                    when (instance.viewModel.approvalType()) {
                        ApprovalType.ID_CONTROL -> "ID_CONTROL"
                        else -> "SECURITY_TOKEN"
                    },
                    link = link
                )
            }
            1 -> {
                // A null link does nothing in this branch.
                val tdeLink = it as Link?
                // Open TDE
                with(instance) {
                    tdeLink?.let {
                        // Resetting the link to null marks it as consumed, and a null value
                        // reaching this branch is ignored by the let above.
                        viewModel.signingLink.value = null

                        Analytics.trackPageView(
                            "customer-profile/mobile-bankid/extend-mobile-bankid/step3b-signing",
                            viewModel.analyticsId().getPageData(Step.STEP_3B)
                        )
                        // When the fragment has no activity, nothing is launched, even though the
                        // link was already cleared and the page view already tracked. The
                        // authentication method follows the approval type: SECURITY_TOKEN maps to
                        // the token method and every other type maps to mobile BankID.
                        activity?.let { activity ->
                            val signingIntent = SigningNavigation.createIntent(
                                context = activity,
                                initiationArgs = SigningInitiationArgs.TdeArgs(
                                    link = tdeLink,
                                    authenticationMethod = if (viewModel.approvalType() == ApprovalType.SECURITY_TOKEN) {
                                        // Security Token Login
                                        AuthenticationMethodCode.SECURITY_TOKEN
                                    } else {
                                        // Mobile BankID Login
                                        AuthenticationMethodCode.BANKID_MOBILE
                                    },
                                ),
                                uiArgs = SigningUiArgs(
                                    toolbarTitle = getString(R.string.bankid_extend_generic_page_title),
                                    description = getString(R.string.bankid_extend_sign_extend_description_text),
                                ),
                            )

                            resultLauncher.launch(signingIntent)
                        }
                    }
                }
            }
            else -> { // 2
                // A null description is still wrapped in OakText and set. If the binding is null,
                // nothing is set.
                val description = it as String?
                instance.binding?.descriptionTextView?.setText(
                    OakText(description)
                )
            }
        }
    }
}
