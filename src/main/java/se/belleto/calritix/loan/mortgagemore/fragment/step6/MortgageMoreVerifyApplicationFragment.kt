package se.belleto.calritix.loan.mortgagemore.fragment.step6

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.core.view.isGone
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.navigation.ActionOnlyNavDirections

import com.xwray.groupie.Item
import com.xwray.groupie.Section

import java.util.Objects

import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.container.AdobeStep
import se.belleto.calritix.analytics.adobe.container.AdobeValue
import se.belleto.calritix.analytics.adobe.model.AdobeEvent
import se.belleto.calritix.common.analytics.AnalyticsHelper
import se.belleto.calritix.common.analytics.AnalyticsTrackLoan
import se.belleto.calritix.common.analytics.AnalyticsTrackMortgageMoreLoan
import se.belleto.calritix.common.analytics.LoansAdobeAnalyticsCache
import se.belleto.calritix.common.analytics.model.AnalyticsInfo
import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.common.service.rest.tde.TdeErrorResponse
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.lib.accessibility.extensions.announceLoadingDone
import se.belleto.calritix.lib.accessibility.extensions.focusForAccessibility
import se.belleto.calritix.lib.accessibility.focus.FieldErrorFocusHandler
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.lib.analytics.AnalyticsFlow
import se.belleto.calritix.loan.mortgagemore.buildOfferDetailItems
import se.belleto.calritix.loan.mortgagemore.activity.MortgageMoreActivity
import se.belleto.calritix.loan.mortgagemore.analytics.pages.MortgageMoreApplicationAdobeFlowStep
import se.belleto.calritix.loan.mortgagemore.fragment.MortgageMoreFragment
import se.belleto.calritix.loan.mortgagemore.model.OfferItem
import se.belleto.calritix.loan.mortgagemore.service.response.MortgageMorePostApplicationIdResponse
import se.belleto.calritix.loan.mortgagemore.service.response.MortgageMorePostApplicationResponse
import se.belleto.calritix.loan.mortgagemore.view.MessagesViewModel
import se.belleto.calritix.loan.mortgagemore.view.VerifyApplicationPageHeaderListItem
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakDetailHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakRadioGroupItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.RadioButtonConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.uicomponent.listitems.OperationalMessagesListItem

/**
 * Mortgage application step where the user reviews the application and submits it.
 */
internal class MortgageMoreVerifyApplicationFragment: MortgageMoreFragment(), FieldErrorFocusHandler {

    companion object

    private val messagesViewModel by activityViewModels<MessagesViewModel>()

    private lateinit var scrollView: NestedScrollView
    private lateinit var linearLayoutContent: LinearLayout

    private val messagesSection = Section()
    private val headerSection = Section()
    private val offersSection = Section()
    private val shareInfoSection = Section()
    private val termsSection = Section()
    /**
     * The order of these add calls is the order in which the sections appear on screen.
     */
    private val scrollViewAdapter = ScrollViewAdapter().apply {
        add(messagesSection)
        add(headerSection)
        add(offersSection)
        add(shareInfoSection)
        add(termsSection)
    }

    private val automaticDecisionListener = {
        AutomaticDecisionFragment().show(parentFragmentManager, AutomaticDecisionFragment::class.java.name)
    }

    /**
     * Notice changes do not affect this page.
     */
    override fun onNoticeChanged(id: String?) = Unit

    override fun getAnalyticsInfo(): AnalyticsInfo = AnalyticsInfo(fragment = this, pageName = viewModel.analyticsPageName())

    override fun getScreenName(): String = "se.belleto.calritix.loan.mortgagemore.fragment.step6.MortgageMoreVerifyApplicationFragment"

    override fun getLayoutResId(): Int = R.layout.fragment_scroll_view_with_toolbar

    override fun setMessages(content: ArrayList<OperationalMessage>?) {
        // A null or empty list leaves the previously stored messages untouched rather than
        // clearing them.
        if (!content.isNullOrEmpty()) {
            messagesViewModel.messages.o(content)
        }
    }

    override fun onResume() {
        super.onResume()

        // Step 6 is tracked on every resume, including returns from dialogs, and then missing
        // content is reloaded.
        val adobeStep = MortgageMoreApplicationAdobeFlowStep.VerifyAndSubmitStep(
            AdobeStep.Step(AdobeValue.IntValue(6)),
            "verify-and-submit",
            null,
            viewModel.analyticsData())
        adobeStep.track()

        refreshContent()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        populateSections()
        // The error dialog from onExchangeError is shown with the tag "dialogError". When it
        // returns a result, the load chain restarts from the first piece still missing.
        setFragmentResultListener("dialogError") { _, _ ->
            refreshContent()
        }

        setupScrollView(scrollView)
    }

    override fun bindViews(view: View) {
        // This screen has no own toolbar or loading indicator from the layout, so both are hidden.
        view.findViewById<View>(R.id.loadingIndicator).isGone = true
        view.findViewById<View>(R.id.toolbar).isGone = true

        scrollView = view.findViewById(R.id.scroll_view)
        linearLayoutContent = view.findViewById(R.id.linear_layout_content)
    }

    /**
     * Loads whatever the page still lacks, one request at a time, and shows the page once everything is there.
     */
    private fun refreshContent() {
        // Requests are issued in a fixed order and only one at a time. Each fetch returns right
        // away; its reply arrives through onExchangeResponse, which falls through to
        // refreshContent, so the next missing piece is requested only after the previous one
        // arrived.
        if (!isContentLoaded()) {
            if (viewModel.mortgageInfo.value == null) {
                fetchMortgageInfo()
                return
            }
            if (viewModel.savingsBanks.value == null) {
                fetchSavingsBanks()
                return
            }
            if (viewModel.postApplicationResponse.value == null) {
                postApplication(false)
                return
            }
            if (viewModel.termsResponse.value == null) {
                fetchTerms()
                return
            }
            // Consent is posted after terms exist. Its reply is handled by the share-info branch
            // of onExchangeResponse, not by a new refreshContent call.
            if (viewModel.shouldPostShareInfoConsent()) {
                postShareInfoConsent()
                return
            }
            populateSections()
            return
        }
        populateSections()
    }

    private fun populateSections() {
        scrollViewAdapter.attach(linearLayoutContent, false)
        linearLayoutContent.applyWindowInsets()

        // onViewCreated calls this before any data may exist. Without a post-application response
        // the adapter is attached, but every section stays as it was.
        if (viewModel.postApplicationResponse.value == null) {
            return
        }

        // Messages section.
        messagesSection.update(arrayListOf<Item<*>>().apply {
            // Messages and their trailing space are shown only when a list has been stored.
            // Otherwise the section is emptied.
            val messages = messagesViewModel.messages.value
            if (messages != null) {
                add(OperationalMessagesListItem(messages = messages))
                add(OakSpaceItem(OakSpacingSize.DEFAULT))
            }
        }, true)

        // Header section.
        val finalLoanAmount = (viewModel.postApplicationResponse.value as MortgageMorePostApplicationResponse?)?.loanAmount
        headerSection.O(VerifyApplicationPageHeaderListItem(
            loanAmountText = finalLoanAmount?.let {
                // The heading omits the amount text when the response has no loanAmount.
                getString(R.string.generic_amount_format_long, Convert.formatAmount(it.toDouble()))
            }
        ))

        // Offers section.
        offersSection.update(arrayListOf<Item<*>>().apply {
            val postApplicationResponse = viewModel.postApplicationResponse.value
                    as MortgageMorePostApplicationResponse?
            val loanOffersResponse = viewModel.savingsBanks.value

            val context = activity
            // The offers section is cleared rather than filled when the fragment is detached or
            // either response is missing.
            if (postApplicationResponse == null || context == null || loanOffersResponse == null) {
                return@apply
            }

            val offerItem = OfferItem.fromApplicationResponse(
                application = postApplicationResponse,
                savingsBankResponse = loanOffersResponse
            )
            addAll(context.buildOfferDetailItems(offerItem))
        }, true)

        // Share Information Consent section.
        shareInfoSection.update(createShareInfoItems(initial = false), true)

        // Accept terms text section.
        termsSection.update(createTermsItems(initial = true), true)

        loadingLayout.progressBar?.announceLoadingDone()
    }

    private fun createShareInfoItems(initial: Boolean): ArrayList<Item<*>> {
        return arrayListOf<Item<*>>().apply {
            add(OakSpaceItem(OakSpacingSize.DEFAULT))
            add(OakDetailHeaderItem(title = R.string.mortgage_more_verify_application_share_information_consent_title))
            add(OakCopyTextItem(
                title = OakText(R.string.mortgage_more_verify_application_share_information_consent_body_text)))
            add(OakRadioGroupItem(
                listOf(
                    RadioButtonConfig(
                        {
                            viewModel.shareInformationConsent = true
                            // A choice applies immediately by continuing the application with the
                            // new consent value instead of waiting for submit.
                            continueApplication(false, true)
                        },
                        OakText(R.string.mortgage_more_verify_application_share_information_yes_please),
                        viewModel.shareInformationConsent == true,
                        true
                    ),
                    RadioButtonConfig(
                        {
                            viewModel.shareInformationConsent = false
                            continueApplication(false, true)
                        },
                        OakText(R.string.mortgage_more_verify_application_share_information_no_thanks),
                        viewModel.shareInformationConsent == false,
                        true
                    )
                ),
                1,
                OakText(R.string.mortgage_more_verify_application_share_information_error_text),
                initial,
                Objects.hash(R.layout.oak_radio_group_item).toLong()
            ))
            add(OakLinkItem(
                type = OakLink.LinkType.HELP,
                linkText = OakText(R.string.mortgage_more_verify_application_share_information_explanation_title),
                listener = { showInfoModal() }
            ))
        }
    }

    private fun createTermsItems(initial: Boolean): ArrayList<Item<*>> {
        return arrayListOf<Item<*>>().apply {
            add(OakSpaceItem(OakSpacingSize.DOUBLE))
            add(OakLinkItem(
                type = OakLink.LinkType.HELP,
                linkText = OakText(R.string.mortgage_more_verify_application_about_automatic_decision),
                listener = automaticDecisionListener
            ))

            add(OakSpaceItem(OakSpacingSize.DOUBLE))
            add(OakButtonsItem(
                combination = Combination.TEXT_PRIMARY,
                cancelButton = ButtonConfig(
                    buildText = OakText(R.string.generic_cancel),
                    isEnabled = initial,
                    listener = { requireActivity().finish() }
                ),
                continueButton = ButtonConfig(
                    buildText = OakText(R.string.mortgage_more_verify_application_submit),
                    isEnabled = initial,
                    listener = { if (isContentLoaded()) { submitApplication() } }
                )
            ))

            add(OakSpaceItem(OakSpacingSize.DEFAULT))
        }
    }

    /**
     * The terms items are rebuilt only when the guard on termsSection holds. Otherwise they stay
     * as populateSections left them.
     */
    override fun refreshTermsSection(initial: Boolean) {
        super.refreshTermsSection(initial)
        if (termsSection.a() > 0) {
            termsSection.update(createTermsItems(initial = initial), true)
        }
    }

    override fun onExchangeResponse(response: HttpResponse?, exchangeId: String, bundledData: Bundle) {
        super.onExchangeResponse(response, exchangeId, bundledData)

        (activity as? MortgageMoreActivity)
            ?.let { it.findFragmentByTag("se.belleto.calritix.loan.mortgagemore.activity.MortgageMoreActivity.processingLoanApplication") as AlertDialogFragment? }
            ?.dismiss()

        // Replies for submit, consent and terms each get their own handling. Every other exchange
        // is assumed to be one of the refreshContent fetches and resumes that chain.
        when (exchangeId) {
            "exchangeIdPostApplicationId" -> {
                // The hosting activity reports success before navigating away, so a later finish
                // still returns RESULT_OK.
                activity?.setResult(Activity.RESULT_OK)

                viewModel.applicationId = (viewModel.postApplicationIdResponse.value as MortgageMorePostApplicationIdResponse?)?.applicationId

                navigate(ActionOnlyNavDirections(R.id.toRoutingFragment))
            }
            "exchangeIdPostApplicationShareInfoConsent" -> {
                // When the content is no longer up to date, the first flag asks
                // continueApplication for another round. Once content is current it is false.
                continueApplication(!viewModel.contentUpToDate, true)
            }
            "exchangeIdGetTermsIncludingShareInformationConsent" -> {
                // The approval step is tracked as step 7 each time the terms including consent
                // arrive, and this happens before continuing.
                val adobeStep = MortgageMoreApplicationAdobeFlowStep.VerifyTermsStep(
                    AdobeStep.Step(AdobeValue.IntValue(7)),
                    "approval",
                    null,
                    viewModel.analyticsData())
                adobeStep.track()

                continueAfterTerms()
            }
            else -> refreshContent()
        }
    }

    override fun onExchangeError(error: TdeErrorResponse?, exchangeId: String, bundledData: Bundle) {
        super.onExchangeError(error, exchangeId, bundledData)

        (activity as? MortgageMoreActivity)
            ?.let { it.findFragmentByTag("se.belleto.calritix.loan.mortgagemore.activity.MortgageMoreActivity.processingLoanApplication") as AlertDialogFragment? }
            ?.dismiss()

        AlertDialogFragment.newInstance(
            title = OakText(R.string.mortgage_more_verify_application_server_error_title),
            message = OakText(R.string.mortgage_more_verify_application_server_error_description),
            positiveButtonObject = OakText(R.string.generic_ok),
            tag = "dialogError"
        ).show(parentFragmentManager, "javaClass")
    }

    override fun submitApplication() {
        trackPage(R.string.mortgage_more_click_accept_terms)

        // Make the analytics tracking.

        val actionButtonTitle = resources.getString(R.string.mortgage_more_action_submit_application)
        val params = viewModel.analyticsData()
        // The feature flag selects one analytics pipeline; the two are never both used. The older
        // pipeline sends nothing when the page has no name.
        if (featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
            val model = AdobeEvent(actionName = actionButtonTitle)
            LoansAdobeAnalyticsCache.adobePage
                ?.let { model.addPage(it) }
            AdobeTracker.track(model)
        } else {
            val initiationPage = getAnalyticsInfo().pageName
            if (initiationPage != null) {
                val tracker = AnalyticsTrackLoan.createTrackingData(AnalyticsHelper.pageData(initiationPage))
                AnalyticsTrackMortgageMoreLoan.addLoanData(tracker, params)

                // Only fields that are present are added. Absent amounts or applicant leave their
                // keys unset instead of storing empty values.
                if (params.applicationAmount != null) {
                    tracker[AnalyticsFlow.APPLICATION_AMOUNT] =
                        AnalyticsHelper.formatAmount(params.applicationAmount)
                }

                params.applicationMinAmount
                    ?.let { tracker[AnalyticsFlow.APPLICATION_MIN_AMOUNT] = it }

                params.applicationMaxAmount
                    ?.let { tracker[AnalyticsFlow.APPLICATION_MAX_AMOUNT] = it }

                params.applicant
                    ?.let { tracker[AnalyticsFlow.APPLICANT] = it.name }

                tracker[AnalyticsFlow.ACTION] = "submit-application"
                tracker[AnalyticsFlow.EVENT_COUNT] = "1"
                Analytics.trackAction(
                    "mortgage-more/step6-control-and-send-application/send",
                    initiationPage,
                    tracker
                )
            }
        }

        // Analytics are recorded before the request is sent. The success reply comes back under
        // "exchangeIdPostApplicationId".
        sendApplication()

        // Accessibility focus moves to the progress bar so the wait is announced while the request
        // runs.
        loadingLayout.progressBar?.focusForAccessibility()
    }

    override fun onRejectTermsClicked() {
        trackPage(R.string.mortgage_more_click_reject_terms)
    }
}
