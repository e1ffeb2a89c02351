/*
 * An abstract base for the mortgage decision landing pages. It fixes the header, sets the scroll
 * view, and chooses between the error state and the subclass's showContent. That choice is made on
 * resume and again after each response or error. A response with the revoke exchange id closes the
 * activity instead of re-rendering. Small click helpers let subclasses close the flow, withdraw
 * the application or open the offer link.
 */
package se.belleto.calritix.loan.mortgagemore.fragment.decision

import android.os.Bundle
import android.view.View

import androidx.compose.runtime.internal.StabilityInferred

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.common.view.FocusedHeader
import se.belleto.calritix.lib.external.WebBrowserUtil
import se.belleto.calritix.loan.mortgagemore.fragment.MortgageMoreFragment
import se.belleto.calritix.loan.mortgagemore.service.response.MortgageMoreOfferResponse
import se.belleto.calritix.loan.mortgagemore.view.MessagesViewModel

@StabilityInferred(parameters = 0)
abstract class MortgageMoreLandingPageFragment : MortgageMoreFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setScrollView(R.id.scroll_view)
    }

    final override fun getHeaderConfig(): FocusedHeader.FocusedHeaderConfig = FocusedHeader.FocusedHeaderConfig(
        R.string.mortgage_more_default_toolbar_title,
        true,
        false
    )

    abstract fun showContent()

    override fun onResume() {
        super.onResume()

        // While a request is loading, content is shown even without an offer response. Only when
        // loading has finished does a null offer response lead to the error state.
        if (isLoading.not()) {
            val response = viewModel.offerResponse.value as MortgageMoreOfferResponse?
            if (response == null) {
                // todo: Can we render properly without offer response?
                showErrorState()
            } else {
                showContent()
            }
        } else {
            showContent()
        }
    }

    final override fun handleError(exchangeId: String, message: String?) {
        super.handleError(exchangeId, message)
        // After the base error handling, the page still renders its content.
        showContent()
    }

    final override fun handleResponse(response: HttpResponse?, exchangeId: String, bundle: Bundle) {
        super.handleResponse(response, exchangeId, bundle)

        // A response with this exchange id closes the activity, whatever the loading state.
        if (exchangeId == "exchangeIdDeleteApplicationIdRevoke") {
            activity?.finish()
        } else if (isLoading.not()) {
            val offerResponse = viewModel.offerResponse.value as MortgageMoreOfferResponse?
            if (offerResponse == null) {
                // todo: Can we render properly without offer response?
                showErrorState()
            } else {
                showContent()
            }
        } else {
            showContent()
        }
    }

    fun loadMessages() {
        val viewModel = messagesViewModel
        // When there are no messages nothing is shown. Otherwise a new ArrayList copy of them is
        // passed on.
        viewModel.messages.value?.let { messages -> showMessages(ArrayList(messages)) }
    }

    /** The case is left: the flow closes. */
    fun onDoneClick() {
        activity?.finish()
    }

    fun onRemoveClick() = removeApplication()

    /** The applicant withdraws the application; once the bank has, the flow closes ([handleResponse]). */
    fun removeApplication() = viewModel.removeApplication()

    /** The offer is accepted on the bank's page, opened in the browser. */
    fun onOpenBrowserClick() {
        // Nothing opens if the offer response, its details or the link is null.
        viewModel.offerResponse.value?.offerDetails?.link?.let { WebBrowserUtil.openWebBrowser(it, activity) }
    }

}
