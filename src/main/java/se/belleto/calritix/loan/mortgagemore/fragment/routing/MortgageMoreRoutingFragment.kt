/*
 * Routes a mortgage case to the screen that fits the state of its offer. Routing runs on every
 * resume, on each non-null base info collected while resumed, and again after each REST or offer
 * response, so it advances one step per pass. Each pass fetches missing base info, or sends the
 * delete-reminder and next-link requests one after the other, or asks for the offer once, and
 * otherwise calls navigateToOfferRoute. The flags deleteReminderDone, updateCaseDone and
 * offerRequested stop a repeated pass from sending the same request once it is marked done or
 * sent.
 */
package se.belleto.calritix.loan.mortgagemore.fragment.routing

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.navArgs
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.common.service.rest.tde.SimpleTdeRestResponse
import se.belleto.calritix.common.service.rest.tde.TdeRestCallback
import se.belleto.calritix.common.service.rest.tde.query.TdeLinkRequest
import se.belleto.calritix.core.datamodels.OperationalMessage
import se.belleto.calritix.core.navigation.loans.model.CaseStatus
import se.belleto.calritix.core.ui.extensions.navigateSafely
import se.belleto.calritix.lending.util.extensions.findNavController
import se.belleto.calritix.loan.mortgagemore.fragment.MortgageMoreFragment
import se.belleto.calritix.loan.mortgagemore.model.ApplicantStatusType
import se.belleto.calritix.loan.mortgagemore.model.OfferRouteAlternative
import se.belleto.calritix.loan.mortgagemore.model.OfferStatusType
import se.belleto.calritix.loan.mortgagemore.view.MortgageMoreViewModel

class MortgageMoreRoutingFragment : MortgageMoreFragment() {

    private val navArgs by navArgs<MortgageMoreRoutingFragmentArgs>()
    /**
     * Set by handleRestResponse for any response to the delete-reminder exchange, even a null one,
     * so the reminder is not sent again after that.
     */
    var deleteReminderDone = false
    /**
     * Set the same way for the next-link exchange; it is only checked once deleteReminderDone
     * holds or the offer has no delete link.
     */
    var updateCaseDone = false

    override fun getLayoutId(): Int = R.layout.fragment_mortgage_more_routing

    override fun getScreenTag(): String = MortgageMoreRoutingFragment::class.java.name

    /**
     * Loads the base info; the rest of the routing reads the inherited viewModel, which the
     * collector below fills.
     */
    private val routingViewModel: MortgageMoreRoutingViewModel by viewModels()

    /** The case's offer has been asked of the bank (once a page). */
    private var offerRequested = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setScrollView(R.id.fragment_mortgage_more_routing_scroll_view)

        observeViewModel()
    }

    /**
     * Collecting inside repeatOnLifecycle(RESUMED) stops on pause and starts again on resume;
     * filterNotNull keeps routing from running before base info exists.
     */
    private fun observeViewModel() {
        viewLifecycleOwner.lifecycleScope.launch {
            with(routingViewModel) {
                // The base info loaded goes to the flow's view model, and the routing goes on with it.
                viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    baseInfo.filterNotNull().collect {
                        viewModel.baseInfo.value = it
                        routeToNextStep()
                    }
                }
            }
        }
    }

    /**
     * Routing runs again here so a return to this screen moves the case on without waiting for new
     * data.
     */
    override fun onResume() {
        super.onResume()

        routeToNextStep()
    }

    /**
     * Checks run in a fixed order: no case goes straight to navigation, then missing base info,
     * then pending requests for aged or offered cases, and last the offer fetch.
     */
    fun routeToNextStep() {
        if (shouldRouteDirectly()) {
            navigateToOfferRoute()
        } else {
            // The fetch result arrives through the collector, which stores it and calls back into
            // this method.
            if (viewModel.baseInfo.value == null) {
                routingViewModel.onAction(MortgageMoreRoutingAction.FetchBaseInfo)
            } else if (navArgs.loan?.status?.id == CaseStatus.LOAN_OFFER_AGED ||
                navArgs.loan?.status?.id == CaseStatus.LOAN_APPLICATION_AGED ||
                navArgs.loan?.status?.id == CaseStatus.LOAN_OFFER_AGED_MM ||
                viewModel.offerResponse.value != null) {
                // The delete link goes before the next link: an offer with both sends delete
                // first, its response sets deleteReminderDone and re-routes, then nextLink is
                // sent, its response sets updateCaseDone and re-routes, and only the third pass
                // navigates.
                if (viewModel.offerResponse.value?.deleteLink != null && !deleteReminderDone) {
                    viewModel.offerResponse.value?.deleteLink?.let { deleteReminder ->
                        val exchangeHandler = TdeRestCallback<SimpleTdeRestResponse>(
                            this@MortgageMoreRoutingFragment,
                            SimpleTdeRestResponse::class.java,
                            219,
                            "exchangeIdDeleteReminder"
                        )
                        // The exchange id string given to the callback must match the one
                        // handleRestResponse checks, or the flag is never set and the same request
                        // is sent on every pass.
                        sendRequest(TdeLinkRequest(deleteReminder), exchangeHandler)
                    }
                } else if (viewModel.offerResponse.value?.nextLink != null && !updateCaseDone) {
                    viewModel.offerResponse.value?.nextLink?.let { nextLink ->
                        val exchangeHandler = TdeRestCallback<SimpleTdeRestResponse>(
                            this@MortgageMoreRoutingFragment,
                            SimpleTdeRestResponse::class.java,
                            220,
                            "exchangeIdUpdateCustomerCase"
                        )
                        // Same pattern as the delete request, with the id that sets
                        // updateCaseDone.
                        sendRequest(TdeLinkRequest(nextLink), exchangeHandler)
                    }
                } else {
                    navigateToOfferRoute()
                }
            } else {
                // Reached only when the case is not aged and no offer is loaded yet.
                handleMissingOffer()
            }
        }
    }

    fun navigateToOfferRoute() {
        // The result is set before the nav controller lookup, so it stays OK even if no controller
        // is found and nothing navigates.
        activity?.setResult(Activity.RESULT_OK)

        // A null controller ends the method without any navigation.
        findNavController(this)?.let { navController ->
            // Set current 'offer' pass to be routed
            val offerRouteGraph =
                navController.navInflater.inflate(R.navigation.nav_graph_mortgage_more_routing)

            // Make sure the routing graph is set
            if (navController.graph != offerRouteGraph) {
                // A graph is assigned only when it differs from the current one, so an equal graph
                // is left in place.
                navController.graph = offerRouteGraph
            }

            val offerResponse = viewModel.offerResponse
            val offerStatus = offerResponse.value?.offerStatus
            val applicantStatus = offerResponse.value?.applicantStatus

            // External cases are tested before the generic ones: AWAITING_SUBMIT_APPROVAL with
            // APPLICATION_APPROVED gives EXTERNALLY_CREATED_LOAN_OFFER_APPROVED when externally
            // created and INFORM_CO_APPLICANT when not. A null offer response leaves both statuses
            // null, so only the aged checks can match.
            val nextAction =
                if (offerStatus == OfferStatusType.AWAITING_SUBMIT_APPROVAL) {
                    val externallyCreated = offerResponse.value?.isExternallyCreated == true
                    if (externallyCreated && applicantStatus == ApplicantStatusType.PENDING_APPLICATION_RESPONSE) {
                        OfferRouteAlternative.APPROVE_EXTERNALLY_CREATED_LOAN_OFFER
                    } else if (externallyCreated && applicantStatus == ApplicantStatusType.APPLICATION_APPROVED) {
                        OfferRouteAlternative.EXTERNALLY_CREATED_LOAN_OFFER_APPROVED
                    } else if (applicantStatus == ApplicantStatusType.APPLICATION_APPROVED) {
                        OfferRouteAlternative.INFORM_CO_APPLICANT
                    } else if (applicantStatus == ApplicantStatusType.PENDING_APPLICATION_RESPONSE) {
                        OfferRouteAlternative.VERIFY_AND_APPROVE_APPLICATION_AS_CO_APPLICANT
                    } else {
                        null
                    }
                } else if (offerStatus == OfferStatusType.MAYBE
                    && applicantStatus == ApplicantStatusType.APPLICATION_APPROVED
                ) {
                    // Status pairs are tested before the aged checks, so an aged case whose offer
                    // is MAYBE with an approved application still routes to PENDING_DECISION.
                    OfferRouteAlternative.PENDING_DECISION
                } else if (offerStatus == OfferStatusType.POSITIVE
                    && applicantStatus == ApplicantStatusType.PENDING_OFFER_ACCEPTANCE
                ) {
                    OfferRouteAlternative.PRE_OFFER
                } else if (offerStatus == OfferStatusType.NEGATIVE
                    && applicantStatus == ApplicantStatusType.APPLICATION_APPROVED
                ) {
                    OfferRouteAlternative.REJECTED
                } else if ((navArgs.loan?.status?.id == CaseStatus.LOAN_OFFER_AGED)
                    || (navArgs.loan?.status?.id == CaseStatus.LOAN_APPLICATION_AGED)
                    || (navArgs.loan?.status?.id == CaseStatus.LOAN_OFFER_AGED_MM)
                    || (applicantStatus == ApplicantStatusType.APPLICATION_AGED)
                ) {
                    // Matches on the case status from the nav arguments, or on the applicant
                    // status alone.
                    OfferRouteAlternative.OFFER_AGED
                } else {
                    null
                }

            // Each branch sets the inflated graph's start destination and then navigates with the
            // action that leads to that screen.
            when(nextAction) {
                OfferRouteAlternative.PENDING_DECISION -> {
                    offerRouteGraph.setStartDestination(R.id.mortgage_more_application_pending_fragment)
                    navigateSafely(
                        ActionOnlyNavDirections(R.id.toApplicationPendingFragment)
                    )
                }
                OfferRouteAlternative.OFFER_AGED -> {
                    offerRouteGraph.setStartDestination(R.id.mortgage_more_offer_aged_fragment)
                    navigateSafely(
                        ActionOnlyNavDirections(R.id.toOfferAgedFragment)
                    )
                }
                OfferRouteAlternative.REJECTED -> {
                    offerRouteGraph.setStartDestination(R.id.mortgage_more_application_rejected_fragment)
                    navigateSafely(
                        ActionOnlyNavDirections(R.id.toApplicationRejectedFragment)
                    )
                }
                OfferRouteAlternative.PRE_OFFER -> {
                    offerRouteGraph.setStartDestination(R.id.mortgage_more_application_pre_offer_fragment)
                    navigateSafely(
                        ActionOnlyNavDirections(R.id.toApplicationPreOfferFragment)
                    )
                }
                OfferRouteAlternative.VERIFY_AND_APPROVE_APPLICATION_AS_CO_APPLICANT -> {
                    offerRouteGraph.setStartDestination(R.id.mortgage_more_coapplicant_approve_fragment)
                    navigateSafely(
                        ActionOnlyNavDirections(R.id.toCoApplicantApproveFragment)
                    )
                }
                OfferRouteAlternative.INFORM_CO_APPLICANT -> {
                    offerRouteGraph.setStartDestination(R.id.mortgage_more_inform_co_applicant_fragment)
                    navigateSafely(
                        ActionOnlyNavDirections(R.id.toInformCoApplicantFragment)
                    )
                }
                OfferRouteAlternative.EXTERNALLY_CREATED_LOAN_OFFER_APPROVED -> {
                    offerRouteGraph.setStartDestination(R.id.mortgage_more_web_referral_fragment)
                    navigateSafely(
                        ActionOnlyNavDirections(R.id.toExternalApplicationInformCoApplicantFragment)
                    )
                }
                OfferRouteAlternative.APPROVE_EXTERNALLY_CREATED_LOAN_OFFER -> {
                    offerRouteGraph.setStartDestination(R.id.mortgage_more_external_application_approve_fragment)
                    navigateSafely(
                        ActionOnlyNavDirections(R.id.toExternalApplicationApproveFragment)
                    )
                }
                else -> {
                    // Covers null, meaning no status combination matched: the case goes to the web
                    // referral screen.
                    offerRouteGraph.setStartDestination(R.id.mortgage_more_web_referral_fragment)
                    navigateSafely(
                        ActionOnlyNavDirections(R.id.toWebReferralFragment)
                    )
                }
            }
        }
    }

    /**
     * Any exchange id re-routes after the base handling; only the two known ids set a flag, and
     * other ids just trigger another pass.
     */
    override fun handleRestResponse(
        response: HttpResponse?,
        exchangeId: String,
        bundledData: Bundle
    ) {
        super.handleRestResponse(response, exchangeId, bundledData)

        when (exchangeId) {
            "exchangeIdDeleteReminder" -> {
                deleteReminderDone = true
            }
            "exchangeIdUpdateCustomerCase" -> {
                updateCaseDone = true
            }
        }

        routeToNextStep()
    }

    /**
     * A null or empty list leaves the messages already shown in place instead of clearing them.
     */
    override fun showMessages(messages: ArrayList<OperationalMessage>?) {
        if (!messages.isNullOrEmpty()) {
            messagesViewModel.messages.value = messages
        }
    }

    /** No case to follow (none sent, none given): the routing goes by what it knows. */
    private fun shouldRouteDirectly() = viewModel.caseId == null

    /** The case's offer is asked of the bank; its answer routes the case ([handleResponse]). */
    private fun handleMissingOffer() {
        // The flag is set before the fetch so a pass that re-enters routing meanwhile does not ask
        // again; nothing here resets it, so each fragment instance asks once.
        if (!offerRequested) {
            offerRequested = true
            viewModel.fetchOffer()
        }
    }

    override fun handleResponse(response: HttpResponse?, exchangeId: String, bundledData: Bundle) {
        super.handleResponse(response, exchangeId, bundledData)
        // Only the offer exchange re-routes. If the offer is still null and the case is not aged,
        // the next pass does nothing, because offerRequested is already set.
        if (exchangeId == MortgageMoreViewModel.EXCHANGE_OFFER) routeToNextStep()
    }
}
