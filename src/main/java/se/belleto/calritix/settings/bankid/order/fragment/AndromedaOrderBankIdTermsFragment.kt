/*
 * Lets the customer open the BankID agreement documents, approve them with a checkbox, and then
 * have the bank create the order. The document links fetch the terms URLs on each tap. The
 * continue button posts the order only when the box is checked. A successful order goes on to the
 * signing step with the returned signingCaseId, and a failed one goes to the error screen with the
 * bank's first general error message.
 */
package se.belleto.calritix.settings.bankid.order.fragment

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.network.BelletoNetworkConfig
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.core.ui.extensions.setToolbarBackNavigation
import se.belleto.calritix.lib.external.WebBrowserUtil
import se.belleto.calritix.settings.bankid.order.api.BankIdOrderRequest
import se.belleto.calritix.settings.bankid.order.api.OrderBankIdIssuingRepository
import se.belleto.calritix.settings.bankid.order.api.errorMessage
import se.belleto.calritix.settings.databinding.ToolbarWithLoadingIndicatorBinding
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setButtonClickAction

/**
 * The terms of the BankID order: its documents, which the customer approves before the bank makes
 * the order, and the order, whose signing comes next.
 */
class AndromedaOrderBankIdTermsFragment : Fragment(R.layout.fragment_andromeda_order_bankid_terms) {

    private val navArgs: AndromedaOrderBankIdTermsFragmentArgs by navArgs()

    /**
     * Each fragment instance has its own repository, which uses the default service made by
     * createService.
     */
    private val repository = OrderBankIdIssuingRepository()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = ToolbarWithLoadingIndicatorBinding.bind(view.findViewById(R.id.toolbarWithLoadingIndicator))
        toolbar.toolbar.setToolbarBackNavigation(OakText(R.string.new_bankid_title)) { findNavController().popBackStack() }

        val approval = view.findViewById<CheckBox>(R.id.termsApproval)
        val approvalError = view.findViewById<View>(R.id.termsApprovalError)
        // Checking the box hides the approval error, but unchecking it does not show the error
        // again; only the continue button does that.
        approval.setOnCheckedChangeListener { _, checked -> if (checked) approvalError.isVisible = false }

        view.findViewById<OakLink>(R.id.termsLink).setOakLinkClickListener { openTerms(preContract = false) }
        view.findViewById<OakLink>(R.id.preContractLink).setOakLinkClickListener { openTerms(preContract = true) }

        // Pressing continue while unchecked shows the error and sends nothing. Pressing it while
        // checked hides the error and orders.
        view.findViewById<se.belleto.calritix.ui.button.OakButton>(R.id.continueButton).setButtonClickAction {
            // The order is made only once the terms are approved.
            approvalError.isVisible = !approval.isChecked
            if (approval.isChecked) {
                order(toolbar)
            }
        }
    }

    /**
     * The terms are fetched again on each tap. Any result other than Success ends the coroutine
     * without opening anything.
     */
    private fun openTerms(preContract: Boolean) {
        lifecycleScope.launch {
            val terms = repository.orderBankIdService.fetchTerms() as? RepoResult.Success ?: return@launch
            // The pre-contract link falls back to the terms document when the bank gives no
            // preContractUrl. For example, with termsUrl "a" and preContractUrl null, both links
            // open "a".
            val url = if (preContract) terms.data.preContractUrl ?: terms.data.termsUrl else terms.data.termsUrl
            WebBrowserUtil.openWebBrowser(BelletoNetworkConfig.resolve(url), activity)
        }
    }

    /**
     * The toolbar's loading indicator is shown before the request and hidden as soon as it
     * returns, before either navigation.
     */
    private fun order(toolbar: ToolbarWithLoadingIndicatorBinding) {
        toolbar.loadingIndicator.isVisible = true
        lifecycleScope.launch {
            val result = repository.orderBankIdService.createOrder(BankIdOrderRequest(navArgs.isOrderToSameDevice))
            toolbar.loadingIndicator.isVisible = false
            // Success passes the order's signingCaseId and the same device flag on to signing.
            // Error sends only the message, leaving errorType null and buttonLocationId 0. The
            // message is null when the bank gave no general error.
            when (result) {
                is RepoResult.Success -> navigateTo(
                    AndromedaOrderBankIdTermsFragmentDirections.ToAndromedaOrderBankIdSigningCompletionFragment(
                        isOrderToSameDevice = navArgs.isOrderToSameDevice,
                        signingCaseId = result.data.signingCaseId,
                    )
                )
                is RepoResult.Error -> navigateTo(
                    AndromedaOrderBankIdLandingFragmentDirections.toAndromedaOrderBankIdErrorFragment(
                        AndromedaOrderBankIdErrorFragment2Data(message = result.errorMessage())
                    )
                )
            }
        }
    }
}
