/*
 * Shows the page for an aged offer, then sends two requests in a fixed order. The reminder is
 * deleted first, and the customer case is updated after that. Two flags record which steps have
 * had a response. Whenever loading is finished, on resume and after each response, the first
 * unfinished step is sent. Request codes 223 and 224 tie each request to its retry. Because the
 * flags live in the fragment, both steps run at most once per instance once answered.
 */
package se.belleto.calritix.loan.mortgagemore.fragment.decision

import android.os.Bundle
import android.view.View

import androidx.compose.runtime.internal.StabilityInferred

import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.adobe.container.AdobeStep
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.common.analytics.model.AnalyticsInfo
import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.common.service.rest.tde.SimpleTdeRestResponse
import se.belleto.calritix.common.service.rest.tde.TdeRestCallback
import se.belleto.calritix.common.service.rest.tde.query.TdeLinkRequest
import se.belleto.calritix.common.view.FocusedHeader
import se.belleto.calritix.general.util.LinkBuilder
import se.belleto.calritix.loan.mortgagemore.analytics.pages.MortgageMoreApplicationAdobeFlowStep
import se.belleto.calritix.loan.mortgagemore.fragment.MortgageMoreFragment

@StabilityInferred(parameters = 0)
class MortgageMoreOfferAgedFragment : MortgageMoreFragment() {

    companion object {
        /**
         * Each exchange id marks which request a response belongs to. The same id keys that
         * request's in-progress flag.
         */
        private const val EXCHANGE_ID_DELETE_REMINDER = "exchangeIdDeleteReminderOfferAged"
        private const val EXCHANGE_ID_UPDATE_CASE = "exchangeIdUpdateCustomerCaseOfferAged"
    }

    /**
     * This is set only when a response with the delete reminder exchange id arrives.
     */
    private var reminderDeleted = false
    /**
     * This is set only when a response with the update case exchange id arrives.
     */
    private var caseUpdated = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setScrollView(R.id.scroll_view)
    }

    override fun getHeaderConfig() = FocusedHeader.FocusedHeaderConfig(
        R.string.mortgage_more_default_toolbar_title,
        true,
        false
    )

    override fun getAnalyticsInfo() = AnalyticsInfo(
        this,
        viewModel.analyticsData()
    )

    override fun onResume() {
        super.onResume()
        // The aged step is tracked on every resume, before any request is sent.
        MortgageMoreApplicationAdobeFlowStep.AnswerAgedStep(
            AdobeStep.Complete(),
            "answer-aged",
            null,
            viewModel.analyticsData()
        ).track()
        // Check if reminder call is done
        if (isLoading.not()) {
            // For example, on a first resume with no flags set the reminder delete is sent. If it
            // has had a response but the case update has not, the update is sent instead.
            if (reminderDeleted.not()) {
                deleteReminder()
            } else if (caseUpdated.not()) {
                updateCustomerCase()
            }
        }
    }

    override fun getScreenTag(): String = MortgageMoreOfferAgedFragment::class.java.canonicalName!!

    override fun getLayoutId() = R.layout.fragment_mortgage_more_offer_aged

    override fun onRetryRequest(requestCode: Int, bundle: Bundle) {
        super.onRetryRequest(requestCode, bundle)

        when (requestCode) {
            // These codes match the ones given to each TdeRestCallback, so a retry resends the
            // same request.
            223 ->
                deleteReminder()

            224 ->
                updateCustomerCase()
        }
    }

    /**
     * This only delegates to the base class and adds no handling.
     */
    override fun onErrorDialogCancel(requestCode: Int, bundle: Bundle) {
        super.onErrorDialogCancel(requestCode, bundle)
    }

    override fun handleRestResponse(response: HttpResponse?, exchangeId: String, bundle: Bundle) {
        super.handleRestResponse(response, exchangeId, bundle)
        // The in-progress mark for this exchange is cleared before the next step is chosen.
        setRequestInProgress(exchangeId, false)
        // A response for either id marks that step done. The response body is not inspected.
        when (exchangeId) {
            EXCHANGE_ID_DELETE_REMINDER ->
                reminderDeleted = true

            EXCHANGE_ID_UPDATE_CASE ->
                caseUpdated = true
        }
        // After the delete response, reminderDeleted is true and caseUpdated false, so the update
        // is sent. After the update response, both flags are true and nothing more is sent.
        if (isLoading.not()) {
            if (reminderDeleted.not()) {
                deleteReminder()
            } else if (caseUpdated.not()) {
                updateCustomerCase()
            }
        }
    }

    private fun deleteReminder() {
        // Delete the reminder for the aged offer
        TdeLinkProvider.findLink("LendingMortgageMoreDeleteReminderOfferAged")?.let { linkTemplate ->
            val caseId = viewModel.caseId

            // If the link template or the case id is missing, no request is sent and the flag
            // stays false. The step is then tried again on the next resume or response.
            if (caseId != null) {
                val builder = LinkBuilder(linkTemplate)
                // The template's id parameter is filled with the case id to form the request link.
                builder.setParameter("id", caseId)
                val resolvedLink = builder.link

                val linkRequest = TdeLinkRequest(resolvedLink)
                val tdeCallback = TdeRestCallback(
                    this,
                    SimpleTdeRestResponse::class.java,
                    223,
                    EXCHANGE_ID_DELETE_REMINDER
                )
                // The request is marked in progress before it is sent. handleRestResponse clears
                // the mark.
                setRequestInProgress(EXCHANGE_ID_DELETE_REMINDER, true)
                sendRequest(linkRequest, tdeCallback)
            }
        }
    }

    private fun updateCustomerCase() {
        // Update the customer case
        TdeLinkProvider.findLink("LendingMortgageMoreUpdateCustomerCaseOfferAged")?.let { linkTemplate ->
            val caseId = viewModel.caseId

            // As with the reminder, a missing case id or link template skips the request, and
            // caseUpdated stays false.
            if (caseId != null) {
                val builder = LinkBuilder(linkTemplate)
                builder.setParameter("id", caseId)
                val resolvedLink = builder.link

                val linkRequest = TdeLinkRequest(resolvedLink)
                val tdeCallback = TdeRestCallback(
                    this,
                    SimpleTdeRestResponse::class.java,
                    224,
                    EXCHANGE_ID_UPDATE_CASE
                )
                // The update is marked in progress under its own exchange id, separate from the
                // reminder's.
                setRequestInProgress(EXCHANGE_ID_UPDATE_CASE, true)
                sendRequest(linkRequest, tdeCallback)
            }
        }
    }
}
