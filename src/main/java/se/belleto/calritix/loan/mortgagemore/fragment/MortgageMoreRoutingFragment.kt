/*
 * Routes a mortgage-more application to the screen for its current status. Both onResume and every
 * exchange response run checkPendingLinks. That method either loads the init or offer response,
 * sends one pending link request, or calls navigateToRoute. Two flags, set in onExchangeResponse,
 * record which link requests have been answered so the chain moves forward. navigateToRoute
 * installs the routing graph, derives one OfferRouteAlternative from the offer and applicant
 * statuses and the aged status ids in the nav args, then sets the start destination and navigates.
 */
package se.belleto.calritix.loan.mortgagemore.fragment

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.navArgs
import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.common.service.rest.tde.SimpleTdeRestResponse
import se.belleto.calritix.common.service.rest.tde.TdeRestCallback
import se.belleto.calritix.common.service.rest.tde.query.TdeLinkRequest
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.lending.util.extensions.findNavController
import se.belleto.calritix.loan.mortgagemore.model.ApplicantStatusType
import se.belleto.calritix.loan.mortgagemore.model.OfferRouteAlternative
import se.belleto.calritix.loan.mortgagemore.model.OfferStatusType
import se.belleto.calritix.loan.mortgagemore.service.response.MortgageMoreOfferResponse
import se.belleto.calritix.loan.mortgagemore.view.MessagesViewModel
import se.belleto.calritix.loan.mortgagemore.view.MortgageMoreViewModel
import se.sparbankerna.calritix.R

class MortgageMoreRoutingFragment : MortgageMoreFragment() {

    /**
     * Set when a response with the delete-reminder exchange id arrives, whatever its content. This
     * stops the delete link from being resent and lets the nextLink branch run. Both flags start
     * false on each new fragment instance.
     */
    private var deleteReminderSent = false
    private var customerCaseUpdated = false
    /**
     * Its mmoApplicationInitResponse status id is what marks an application as aged, both here and
     * in navigateToRoute.
     */
    private val navArgs by navArgs<MortgageMoreRoutingFragmentArgs>()

    override fun getLayoutId(): Int = R.layout.fragment_mortgage_more_routing

    /**
     * Each call takes at most one step, and onExchangeResponse calls it again after every
     * exchange. Example: an offer with both deleteLink and nextLink first sends the delete link.
     * Its response sets deleteReminderSent, so the next call sends nextLink. The call after that
     * navigates.
     */
    private fun checkPendingLinks() {
        // When skipPendingLinks is true, the view model and the links are not inspected at all.
        if (skipPendingLinks()) {
            navigateToRoute()
        } else {
            val initResponse = mortgageMoreViewModel().initResponse.value
            // This call only starts the load. A later call to this method, such as the one
            // onExchangeResponse makes after every exchange, continues the chain.
            if (initResponse == null) {
                loadInitResponse()
            } else {
                val args = navArgs.mmoApplicationInitResponse
                // Aged loans and offers are routed without waiting for an offer response
                val isAged =
                    args?.status?.id == "LOAN_OFFER_AGED" ||
                            args?.status?.id == "LOAN_APPLICATION_AGED" ||
                            args?.status?.id == "LOAN_OFFER_AGED_MM"
                // Example: for an aged application with no offer loaded, the value is null, so
                // both link branches are skipped and navigateToRoute picks OFFER_AGED.
                var mmoOfferResponse: MortgageMoreOfferResponse? = mortgageMoreViewModel().offerResponse.value

                if (!isAged && mmoOfferResponse == null) {
                    loadOfferResponse()
                } else {
                    // The delete reminder takes priority. nextLink is handled only once
                    // deleteReminderSent is true or there is no deleteLink.
                    if (mmoOfferResponse?.deleteLink != null && !deleteReminderSent) {
                        mmoOfferResponse = mortgageMoreViewModel().offerResponse.value

                        val link = mmoOfferResponse?.deleteLink

                        if (link != null) {
                            // The exchange id passed here is what onExchangeResponse matches in
                            // order to set deleteReminderSent.
                            val callback = TdeRestCallback(
                                this,
                                SimpleTdeRestResponse::class.java,
                                219,
                                EXCHANGE_ID_DELETE_REMINDER
                            )
                            sendRequest(TdeLinkRequest(link), callback)
                        }
                    } else if (mmoOfferResponse?.nextLink != null && !customerCaseUpdated) {
                        mmoOfferResponse = mortgageMoreViewModel().offerResponse.value

                        val link = mmoOfferResponse?.nextLink
                        if (link != null) {
                            // The exchange id passed here is what onExchangeResponse matches in
                            // order to set customerCaseUpdated.
                            val callback = TdeRestCallback(
                                this,
                                SimpleTdeRestResponse::class.java,
                                220,
                                EXCHANGE_ID_UPDATE_CUSTOMER_CASE
                            )

                            sendRequest(TdeLinkRequest(link), callback)
                        }
                    } else {
                        // Reached once no link request is left unsent.
                        navigateToRoute()
                    }
                }
            }
        }
    }

    private fun navigateToRoute() {
        // The result is set before the NavController lookup, so it is set even when no navigation
        // follows.
        activity?.setResult(Activity.RESULT_OK)
        val navController = findNavController(this) ?: return

        // The graph is assigned only when it differs from the current one, because assigning a
        // graph to a NavController rebuilds its back stack.
        val graph = navController.navInflater.inflate(R.navigation.nav_graph_mortgage_more_routing)
        if (!navController.graph.equals(graph)) {
            navController.graph = graph
        }

        val viewModel: MortgageMoreViewModel = mortgageMoreViewModel()

        val loanApplicationArgs: MortgageMoreRoutingFragmentArgs = navArgs
        val offerResponseNullable: MortgageMoreOfferResponse? = viewModel.offerResponse.value
        val offerStatusType: OfferStatusType? = offerResponseNullable?.offerStatus
        val applicantStatusType: ApplicantStatusType? = offerResponseNullable?.applicantStatus

        // The conditions are tested in order and the first match wins. Example:
        // AWAITING_SUBMIT_APPROVAL with APPLICATION_APPROVED gives
        // EXTERNALLY_CREATED_LOAN_OFFER_APPROVED when externallyCreated is true. The same statuses
        // give INFORM_CO_APPLICANT when externallyCreated is false or null. Moving the generic
        // checks first would hide the externally created routes.
        val offerRoute: OfferRouteAlternative

        if (
            offerStatusType === OfferStatusType.AWAITING_SUBMIT_APPROVAL
                    && viewModel.offerResponse.value?.externallyCreated == true
                    && applicantStatusType === ApplicantStatusType.PENDING_APPLICATION_RESPONSE
        ) {
            offerRoute = OfferRouteAlternative.APPROVE_EXTERNALLY_CREATED_LOAN_OFFER
        } else if (
            offerStatusType === OfferStatusType.AWAITING_SUBMIT_APPROVAL
                    && viewModel.offerResponse.value?.externallyCreated == true
                    && applicantStatusType === ApplicantStatusType.APPLICATION_APPROVED
        ) {
            offerRoute = OfferRouteAlternative.EXTERNALLY_CREATED_LOAN_OFFER_APPROVED
        } else if (
            offerStatusType === OfferStatusType.AWAITING_SUBMIT_APPROVAL
                    && applicantStatusType === ApplicantStatusType.APPLICATION_APPROVED
        ) {
            offerRoute = OfferRouteAlternative.INFORM_CO_APPLICANT
        } else if (
            offerStatusType === OfferStatusType.AWAITING_SUBMIT_APPROVAL
                    && applicantStatusType === ApplicantStatusType.PENDING_APPLICATION_RESPONSE
        ) {
            offerRoute = OfferRouteAlternative.VERIFY_AND_APPROVE_APPLICATION_AS_CO_APPLICANT
        } else if (
            offerStatusType === OfferStatusType.MAYBE
                    && applicantStatusType === ApplicantStatusType.APPLICATION_APPROVED
        ) {
            offerRoute = OfferRouteAlternative.PENDING_DECISION
        } else if (
            offerStatusType === OfferStatusType.POSITIVE
                    && applicantStatusType === ApplicantStatusType.PENDING_OFFER_ACCEPTANCE
        ) {
            offerRoute = OfferRouteAlternative.PRE_OFFER
        } else if (
            offerStatusType === OfferStatusType.NEGATIVE
                    && applicantStatusType === ApplicantStatusType.APPLICATION_APPROVED
        ) {
            offerRoute = OfferRouteAlternative.REJECTED
        } else if (
            offerStatusType !== OfferStatusType.AWAITING_SUBMIT_APPROVAL && (
                loanApplicationArgs.mmoApplicationInitResponse?.status?.id == "LOAN_OFFER_AGED"
                    || loanApplicationArgs.mmoApplicationInitResponse?.status?.id == "LOAN_APPLICATION_AGED"
                    || loanApplicationArgs.mmoApplicationInitResponse?.status?.id == "LOAN_OFFER_AGED_MM"
                    || applicantStatusType === ApplicantStatusType.APPLICATION_AGED)
        ) {
            // Requires an offer status other than AWAITING_SUBMIT_APPROVAL, so a null offer also
            // qualifies. Example: POSITIVE with APPLICATION_AGED lands here, while POSITIVE with
            // PENDING_OFFER_ACCEPTANCE was already taken as PRE_OFFER.
            offerRoute = OfferRouteAlternative.OFFER_AGED
        } else {
            // Every unmatched combination ends here, including a null offer on a non-aged
            // application, which can reach this method when skipPendingLinks is true.
            offerRoute = OfferRouteAlternative.WEB_REFERRAL
        }

        // Each branch sets the start destination on the inflated graph and then navigates with the
        // matching generated direction.
        when (offerRoute) {
            OfferRouteAlternative.PENDING_DECISION -> {
                graph.setStartDestination(R.id.mortgage_more_application_pending_fragment)
                navigate(
                    this,
                    MortgageMoreRoutingFragmentDirections.toApplicationPendingFragment()
                )
            }

            OfferRouteAlternative.REJECTED -> {
                graph.setStartDestination(R.id.mortgage_more_application_rejected_fragment)
                navigate(
                    this,
                    MortgageMoreRoutingFragmentDirections.toApplicationRejectedFragment()
                )
            }

            OfferRouteAlternative.PRE_OFFER -> {
                graph.setStartDestination(R.id.mortgage_more_application_pre_offer_fragment)
                navigate(
                    this,
                    MortgageMoreRoutingFragmentDirections.toApplicationPreOfferFragment()
                )
            }

            OfferRouteAlternative.INFORM_CO_APPLICANT -> {
                graph.setStartDestination(R.id.mortgage_more_inform_co_applicant_fragment)
                navigate(
                    this,
                    MortgageMoreRoutingFragmentDirections.toInformCoApplicantFragment()
                )
            }

            OfferRouteAlternative.VERIFY_AND_APPROVE_APPLICATION_AS_CO_APPLICANT -> {
                graph.setStartDestination(R.id.mortgage_more_coapplicant_approve_fragment)
                navigate(
                    this,
                    MortgageMoreRoutingFragmentDirections.toCoApplicantApproveFragment()
                )
            }

            OfferRouteAlternative.APPROVE_EXTERNALLY_CREATED_LOAN_OFFER -> {
                graph.setStartDestination(R.id.mortgage_more_external_application_approve_fragment)
                navigate(
                    this,
                    MortgageMoreRoutingFragmentDirections.toExternalApplicationApproveFragment()
                )
            }

            OfferRouteAlternative.EXTERNALLY_CREATED_LOAN_OFFER_APPROVED -> {
                // Uses the web referral start destination, like WEB_REFERRAL, but navigates with
                // its own direction.
                graph.setStartDestination(R.id.mortgage_more_web_referral_fragment)
                navigate(
                    this,
                    MortgageMoreRoutingFragmentDirections.toExternalApplicationInformCoApplicantFragment()
                )
            }

            OfferRouteAlternative.OFFER_AGED -> {
                graph.setStartDestination(R.id.mortgage_more_offer_aged_fragment)
                navigate(
                    this,
                    MortgageMoreRoutingFragmentDirections.toOfferAgedFragment()
                )
            }

            OfferRouteAlternative.WEB_REFERRAL -> {
                graph.setStartDestination(R.id.mortgage_more_web_referral_fragment)
                navigate(
                    this,
                    MortgageMoreRoutingFragmentDirections.toWebReferralFragment()
                )
            }
        }
    }

    /**
     * The base class handles the response first. The flag update then runs before
     * checkPendingLinks, so the next step sees the finished request. checkPendingLinks runs for
     * every exchange id, including those that are not matched below.
     */
    override fun onExchangeResponse(
        response: HttpResponse?,
        exchangeId: String,
        bundledData: Bundle
    ) {
        super.onExchangeResponse(response, exchangeId, bundledData)
        when {
            exchangeId.equals(EXCHANGE_ID_DELETE_REMINDER) -> {
                deleteReminderSent = true
            }

            exchangeId.equals(EXCHANGE_ID_UPDATE_CUSTOMER_CASE) -> {
                customerCaseUpdated = true
            }
        }
        checkPendingLinks()
    }

    override fun getScreenName(): String {
        return SCREEN_NAME
    }

    /**
     * Restarts the chain, which resumes at whatever step the flags and view model state allow.
     */
    override fun onResume() {
        super.onResume()
        checkPendingLinks()
    }

    /**
     * A null or empty list is ignored, so messages already in MessagesViewModel are left
     * untouched.
     */
    override fun postMessages(messages: ArrayList<*>?) {
        if (messages?.isNotEmpty() == true) {
            (messagesViewModelLazy.value as MessagesViewModel).messages.o(messages)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registers the routing layout's scroll view with the base class.
        initScrollView(R.id.fragment_mortgage_more_routing_scroll_view)
    }

    companion object {
        /**
         * Returned by getScreenName. It is the class's qualified name written as a literal, so
         * renaming or moving the class does not change it.
         */
        private const val SCREEN_NAME =
            "se.belleto.calritix.loan.mortgagemore.fragment.MortgageMoreRoutingFragment"

        /**
         * These ids link each sent request to its response, so the values given to TdeRestCallback
         * and the checks in onExchangeResponse must stay the same.
         */
        private const val EXCHANGE_ID_DELETE_REMINDER = "exchangeIdDeleteReminder"
        private const val EXCHANGE_ID_UPDATE_CUSTOMER_CASE = "exchangeIdUpdateCustomerCase"
    }
}
