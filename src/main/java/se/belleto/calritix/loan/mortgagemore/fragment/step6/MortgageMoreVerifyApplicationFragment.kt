/*
 * Builds the review-and-submit page of a mortgage application as five Groupie sections in a scroll
 * view, all filled from data held on the shared view model. Each resume tracks analytics step 6
 * and calls refreshContent, which starts at most one missing request per call. When handleResponse
 * gets an exchange id it does not handle by name, it calls refreshContent again, so the data loads
 * one request at a time until populateSections can render the page. Submitting tracks the action
 * and calls sendApplication. The post-application-id response then sets RESULT_OK, stores the
 * application id and navigates to routing. Errors dismiss the processing dialog and show a dialog
 * whose "dialogError" result runs refreshContent again.
 */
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

import com.xwray.groupie.Group
import com.xwray.groupie.Section

import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.adobe.container.AdobeStep
import se.belleto.calritix.common.analytics.model.AnalyticsInfo
import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.core.datamodels.OperationalMessage
import se.belleto.calritix.core.ui.extensions.navigateSafely
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.lib.accessibility.extensions.focusForAccessibility
import se.belleto.calritix.lib.accessibility.focus.FieldErrorFocusHandler
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.loan.mortgagemore.buildOfferDetailItems
import se.belleto.calritix.loan.mortgagemore.analytics.pages.MortgageMoreApplicationAdobeFlowStep
import se.belleto.calritix.loan.mortgagemore.fragment.MortgageMoreBottomSheet
import se.belleto.calritix.loan.mortgagemore.fragment.MortgageMoreFragment
import se.belleto.calritix.loan.mortgagemore.model.OfferItem
import se.belleto.calritix.loan.mortgagemore.service.response.MortgageMorePostApplicationIdResponse
import se.belleto.calritix.loan.mortgagemore.service.response.MortgageMorePostApplicationResponse
import se.belleto.calritix.loan.mortgagemore.view.MessagesViewModel
import se.belleto.calritix.loan.mortgagemore.view.MortgageMoreViewModel
import se.belleto.calritix.loan.mortgagemore.view.VerifyApplicationPageHeaderListItem
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakRadioGroupItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.RadioButtonConfig
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.uicomponent.listitems.OperationalMessagesListItem

/**
 * Mortgage application step where the user reviews the application and submits it.
 */
internal class MortgageMoreVerifyApplicationFragment: MortgageMoreFragment(), FieldErrorFocusHandler {

    companion object


    private lateinit var scrollView: NestedScrollView
    /**
     * Assigned in bindViews; populateSections and submitApplication both read it, so neither may
     * run before bindViews has set it.
     */
    private lateinit var linearLayoutContent: LinearLayout

    private val messagesSection = Section()
    private val headerSection = Section()
    private val offersSection = Section()
    private val shareInfoSection = Section()
    private val termsSection = Section()
    /**
     * The adapter keeps these five sections in this order for the life of the fragment; only their
     * contents change, through Section.update.
     */
    private val scrollViewAdapter = ScrollViewAdapter().apply {
        add(messagesSection)
        add(headerSection)
        add(offersSection)
        add(shareInfoSection)
        add(termsSection)
    }

    /** What the automatic decision is, in a sheet. */
    private val automaticDecisionListener = {
        MortgageMoreBottomSheet.showSheet(
            parentFragmentManager,
            OakText(R.string.mortgage_more_verify_application_about_automatic_decision),
            OakText(R.string.mortgage_more_verify_application_about_automatic_decision_description)
        )
    }

    fun onNoticeChanged(id: String?) = Unit

    /**
     * The page name comes from the view model; submitApplication skips its action tracking when
     * this name is null.
     */
    override fun getAnalyticsInfo(): AnalyticsInfo = AnalyticsInfo(viewModel.analyticsPageName())

    fun getScreenName(): String = "se.belleto.calritix.loan.mortgagemore.fragment.step6.MortgageMoreVerifyApplicationFragment"

    override fun getLayoutId(): Int = R.layout.fragment_scroll_view_with_toolbar

    /**
     * A null or empty list leaves the current messages unchanged, so this method can never clear
     * them.
     */
    fun setMessages(content: ArrayList<OperationalMessage>?) {
        if (!content.isNullOrEmpty()) {
            messagesViewModel.messages.value = content
        }
    }

    /**
     * Runs on every resume, so step 6 is tracked again each time the user comes back to this page.
     */
    override fun onResume() {
        super.onResume()

        val adobeStep = MortgageMoreApplicationAdobeFlowStep.VerifyAndSubmitStep(
            AdobeStep.Step(6),
            "verify-and-submit",
            null,
            viewModel.analyticsData())
        adobeStep.track()

        refreshContent()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This call can run before any data is there; populateSections then only attaches the
        // adapter and returns early, leaving the sections empty until a later call.
        populateSections()
        // Dismissing the error dialog shown by handleError runs refreshContent again, which
        // retries the first request whose data is still missing.
        setFragmentResultListener("dialogError") { _, _ ->
            refreshContent()
        }

        setScrollView(R.id.scroll_view)
    }

    override fun bindViews(view: View) {
        // The shared layout's loading indicator and toolbar are not used on this page.
        view.findViewById<View>(R.id.loadingIndicator).isGone = true
        view.findViewById<View>(R.id.toolbar).isGone = true

        scrollView = view.findViewById(R.id.scroll_view)
        linearLayoutContent = view.findViewById(R.id.linear_layout_content)
    }

    /**
     * Loads whatever the page still lacks, one request at a time, and shows the page once everything is there.
     */
    private fun refreshContent() {
        // The checks run in a fixed order: mortgage info, savings banks, post-application
        // response, terms, then the share-info consent. For example, with mortgage info and
        // savings banks present but no post-application response, only postApplication(false) runs
        // and nothing is rendered until a later call.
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
            if (viewModel.shouldPostShareInfoConsent()) {
                postShareInfoConsent()
                return
            }
            // All data is present and no consent needs posting, so the page renders even though
            // isContentLoaded reported false.
            populateSections()
            return
        }
        populateSections()
    }

    private fun populateSections() {
        // The adapter is attached again on every call, before the early return below, so the
        // layout holds the sections even when they are still empty.
        scrollViewAdapter.attachTo(linearLayoutContent, false)
        linearLayoutContent.applyWindowInsets()

        // Without a post-application response, every section keeps its current contents and the
        // loaded announcement is not made.
        if (viewModel.postApplicationResponse.value == null) {
            return
        }

        // Messages section.
        messagesSection.update(arrayListOf<Group>().apply {
            // Null messages empty this section; the spacer is added only together with the
            // messages. The true argument to update asks Groupie to detect moved items when
            // diffing.
            val messages = messagesViewModel.messages.value
            if (messages != null) {
                add(OperationalMessagesListItem(messages = messages))
                add(OakSpaceItem(OakSpacingSize.DEFAULT))
            }
        }, true)

        // Header section.
        val finalLoanAmount = (viewModel.postApplicationResponse.value as MortgageMorePostApplicationResponse?)?.loanAmount
        headerSection.update(listOf(VerifyApplicationPageHeaderListItem(
            headerText = finalLoanAmount?.let {
                getString(R.string.generic_amount_format_long, Convert.formatAmount(it.toDouble()))
            }
        )))

        // Offers section.
        offersSection.update(arrayListOf<Group>().apply {
            val postApplicationResponse = viewModel.postApplicationResponse.value
                    as MortgageMorePostApplicationResponse?
            val loanOffersResponse = viewModel.savingsBanks.value

            // The activity is null once the fragment is detached; if it or either response is
            // missing, the offers section is emptied.
            val context = activity
            if (postApplicationResponse == null || context == null || loanOffersResponse == null) {
                return@apply
            }

            val offerItem = OfferItem.fromApplicationResponse(
                application = postApplicationResponse,
                savingsBankResponse = loanOffersResponse
            )
            // filterIsInstance keeps only the items that are Groups, because Section.update
            // accepts nothing else.
            addAll(buildOfferDetailItems(context, offerItem).filterIsInstance<Group>())
        }, true)

        // Share Information Consent section.
        shareInfoSection.update(createShareInfoItems(initial = false), true)

        // Accept terms text section.
        termsSection.update(createTermsItems(initial = true), true)

        // Screen readers hear this each time the page renders past the early return, including
        // re-renders after later responses.
        linearLayoutContent.announceForAccessibility(getString(R.string.mortgage_more_verify_application_loaded))
    }

    private fun createShareInfoItems(initial: Boolean): ArrayList<Group> {
        return arrayListOf<Group>().apply {
            add(OakSpaceItem(OakSpacingSize.DEFAULT))
            add(OakHeaderItem(OakText(R.string.mortgage_more_verify_application_share_information_consent_title)))
            add(OakCopyTextItem(
                text = OakText(R.string.mortgage_more_verify_application_share_information_consent_body_text)))
            // A null shareInformationConsent leaves both options unchecked. Picking either option
            // stores the choice and calls continueApplication(false, true).
            add(OakRadioGroupItem(
                listOf(
                    RadioButtonConfig(
                        OakText(R.string.mortgage_more_verify_application_share_information_yes_please),
                        viewModel.shareInformationConsent == true,
                        {
                            viewModel.shareInformationConsent = true
                            continueApplication(false, true)
                        },
                    ),
                    RadioButtonConfig(
                        OakText(R.string.mortgage_more_verify_application_share_information_no_thanks),
                        viewModel.shareInformationConsent == false,
                        {
                            viewModel.shareInformationConsent = false
                            continueApplication(false, true)
                        },
                    )
                ),
                OakText(R.string.mortgage_more_verify_application_share_information_error_text),
                initial,
            ))
            add(OakLinkItem(
                linkType = OakLink.LinkType.HELP,
                text = OakText(R.string.mortgage_more_verify_application_share_information_explanation_title),
                onClick = { showInfoModal() }
            ))
        }
    }

    /**
     * initial gates both buttons. Cancel finishes the activity, and submit also requires
     * isContentLoaded. For example, refreshTermsSection(false) rebuilds the section with buttons
     * that ignore taps.
     */
    private fun createTermsItems(initial: Boolean): ArrayList<Group> {
        return arrayListOf<Group>().apply {
            add(OakSpaceItem(OakSpacingSize.DOUBLE))
            add(OakLinkItem(
                linkType = OakLink.LinkType.HELP,
                text = OakText(R.string.mortgage_more_verify_application_about_automatic_decision),
                onClick = automaticDecisionListener
            ))

            add(OakSpaceItem(OakSpacingSize.DOUBLE))
            // The buttons do nothing while disabled ([initial] false: the application is being sent).
            add(OakButtonsItem(
                combination = Combination.TEXT_PRIMARY,
                secondaryButton = ButtonConfig(
                    text = OakText(R.string.generic_cancel),
                    onClick = { if (initial) requireActivity().finish() }
                ),
                primaryButton = ButtonConfig(
                    text = OakText(R.string.mortgage_more_verify_application_submit),
                    onClick = { if (initial && isContentLoaded()) { submitApplication() } }
                )
            ))

            add(OakSpaceItem(OakSpacingSize.DEFAULT))
        }
    }

    /**
     * The terms section is rebuilt only after populateSections has filled it once, so this call
     * cannot make the buttons appear on a page that has not rendered yet.
     */
    override fun refreshTermsSection(initial: Boolean) {
        super.refreshTermsSection(initial)
        if (termsSection.groupCount > 0) {
            termsSection.update(createTermsItems(initial = initial), true)
        }
    }

    override fun handleResponse(response: HttpResponse?, exchangeId: String, bundledData: Bundle) {
        super.handleResponse(response, exchangeId, bundledData)

        (activity?.supportFragmentManager
            ?.findFragmentByTag("se.belleto.calritix.loan.mortgagemore.activity.MortgageMoreActivity.processingLoanApplication") as AlertDialogFragment?)
            ?.dismiss()

        // Only three exchange ids are handled by name; every other response, including the loading
        // requests started by refreshContent, leads back to refreshContent, which either starts
        // the next request or renders the page.
        when (exchangeId) {
            MortgageMoreViewModel.EXCHANGE_POST_APPLICATION_ID -> {
                activity?.setResult(Activity.RESULT_OK)

                // If the id response is null or has no id, applicationId becomes null before the
                // navigation to routing.
                viewModel.applicationId = (viewModel.postApplicationIdResponse.value as MortgageMorePostApplicationIdResponse?)?.applicationId

                navigateSafely(ActionOnlyNavDirections(R.id.toRoutingFragment))
            }
            MortgageMoreViewModel.EXCHANGE_SHARE_INFO_CONSENT -> {
                // The first argument is the inverse of contentUpToDate, so continueApplication
                // gets true when the content is out of date.
                continueApplication(!viewModel.contentUpToDate, true)
            }
            "exchangeIdGetTermsIncludingShareInformationConsent" -> {
                // Step 7 is tracked only when the terms response that includes the share-info
                // consent arrives; continueAfterTerms runs after that.
                val adobeStep = MortgageMoreApplicationAdobeFlowStep.VerifyTermsStep(
                    AdobeStep.Step(7),
                    "approval",
                    null,
                    viewModel.analyticsData())
                adobeStep.track()

                continueAfterTerms()
            }
            else -> refreshContent()
        }
    }

    /**
     * Ignores exchangeId and message, so every failure shows the same generic dialog. Its
     * "dialogError" request key matches the listener set in onViewCreated.
     */
    override fun handleError(exchangeId: String, message: String?) {
        (activity?.supportFragmentManager
            ?.findFragmentByTag("se.belleto.calritix.loan.mortgagemore.activity.MortgageMoreActivity.processingLoanApplication") as AlertDialogFragment?)
            ?.dismiss()

        AlertDialogFragment.newInstance(
            title = OakText(R.string.mortgage_more_verify_application_server_error_title),
            message = OakText(R.string.mortgage_more_verify_application_server_error_description),
            positiveButtonText = OakText(R.string.generic_ok),
            requestKey = "dialogError"
        ).show(parentFragmentManager, "javaClass")
    }

    override fun submitApplication() {
        // The accept-terms click is always tracked with trackPage, even when the action tracking
        // below is skipped.
        trackPage(R.string.mortgage_more_click_accept_terms)

        // Make the analytics tracking (the loan's data, the action and its count), where the page has a name.
        val params = viewModel.analyticsData()
        val initiationPage = getAnalyticsInfo().pageName
        if (initiationPage != null) {
            // With Map plus, keys on the right replace keys on the left. For example, if
            // analyticsData already holds "action", the sent value is "submit-application" and
            // "eventCount" is always "1".
            val tracker = params.toMap() + mapOf("action" to "submit-application", "eventCount" to "1")
            Analytics.trackAction(
                "mortgage-more/step6-control-and-send-application/send",
                initiationPage,
                tracker
            )
        }

        // The application is sent only after both tracking calls.
        sendApplication()

        // Accessibility focus moves to the page content once sending has been started.
        linearLayoutContent.focusForAccessibility()
    }

    /** What sharing their information means, in a sheet. */
    private fun showInfoModal() {
        MortgageMoreBottomSheet.showSheet(
            parentFragmentManager,
            OakText(R.string.mortgage_more_verify_application_share_information_explanation_title),
            OakText(R.string.mortgage_more_verify_application_share_information_explanation_text)
        )
    }

    /**
     * Only records the reject click; this override does not change the page or the view model.
     */
    override fun onRejectTermsClicked() {
        trackPage(R.string.mortgage_more_click_reject_terms)
    }
}
