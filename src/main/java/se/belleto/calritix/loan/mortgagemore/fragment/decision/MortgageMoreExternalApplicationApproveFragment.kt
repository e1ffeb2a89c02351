/*
 * Shows a screen where the user checks an external mortgage application's offer and then approves
 * or rejects it. Each resume runs updateContent, which does one step per call: fetch the offer,
 * then fetch the savings banks, then, once both are present, have buildContent fill seven Groupie
 * sections on a fresh adapter. The buttons call the view model's approve or reject action. In
 * handleResponse, a success under the approve exchange id clears the cached offer and navigates to
 * the routing fragment, and a success under the reject id finishes the activity. Any other
 * response re-runs updateContent. Errors under either id open a retry dialog, and its result
 * listener, registered in onViewCreated, repeats the same call.
 */
package se.belleto.calritix.loan.mortgagemore.fragment.decision

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.setFragmentResultListener
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.analytics.model.AnalyticsInfo
import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.lib.accessibility.oak.MaxValueConfig
import se.belleto.calritix.loan.mortgagemore.buildOfferDetailItems
import se.belleto.calritix.loan.mortgagemore.analytics.pages.MortgageMoreApprovalAdobeFlowStep
import se.belleto.calritix.loan.mortgagemore.fragment.MortgageMoreBottomSheet
import se.belleto.calritix.loan.mortgagemore.fragment.MortgageMoreFragment
import se.belleto.calritix.loan.mortgagemore.model.OfferItem
import se.belleto.calritix.loan.mortgagemore.service.response.MortgageMoreOfferResponse
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueTextConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig
import se.belleto.calritix.uicomponent.listitems.GroupieSpacingItemDecorator
import se.belleto.calritix.uicomponent.listitems.OperationalMessagesListItem

/**
 * handleResponse and handleError compare against these exchange ids. An approve outcome leads to
 * navigation or the approve dialog, and a reject outcome leads to finishing or the reject dialog.
 * Every other id goes to the refresh path or to the base class.
 */
private const val EXCHANGE_ID_POST_APPLICATION_ID_APPROVE = "exchangeIdPostApplicationIdApprove"
private const val EXCHANGE_ID_DELETE_APPLICATION_ID_REJECT =
    "exchangeIdDeleteApplicationIdReject"

/**
 * Request key shared by the approve-error dialog and its fragment result listener; its "try
 * again" under this key retries the approval.
 */
private const val DIALOG_POST_APPLICATION_ERROR_KEY = "dialogPostApplicationError"
/**
 * Request key for the reject-error dialog. Its positive result, caught by the second listener in
 * onViewCreated, calls rejectApplication again.
 */
private const val DIALOG_DELETE_APPLICATION_ERROR_KEY =
    "dialogDeleteApplicationError"

/**
 * Builds the whole page as a RecyclerView of Groupie items instead of a fixed layout, so the rows
 * shown depend on the applicant's role, the consent value and the loaded offer.
 */
class MortgageMoreExternalApplicationApproveFragment : MortgageMoreFragment() {

    /**
     * Assigned in bindViews. Being lateinit, reading it before that throws instead of returning
     * null.
     */
    lateinit var recyclerView: RecyclerView

    /**
     * The sections are fields so the same Section objects are reused across rebuilds. Each
     * buildContent adds them to a new adapter and replaces their rows with update(list, true),
     * which diffs the old rows against the new ones and detects moves.
     */
    val messagesSection = Section()
    val pageTitleSection = Section()
    val offerSection = Section()
    val consentSection = Section()
    val linksSection = Section()
    val helpTextSection = Section()
    val buttonsSection = Section()

    override fun handleResponse(response: HttpResponse?, exchangeId: String, bundledData: Bundle) {
        super.handleResponse(response, exchangeId, bundledData)
        if (exchangeId == EXCHANGE_ID_POST_APPLICATION_ID_APPROVE) {
            // Clearing the cached offer makes any later updateContent fetch a fresh one instead of
            // rebuilding from the approved offer.
            mortgageMoreViewModel().offerResponse.value = null
            mortgageMoreViewModel().isOfferFlowAllowed = false
            navigate(
                MortgageMoreExternalApplicationApproveFragmentDirections
                    .toMortgageMoreRoutingFragment()
            )
        } else if (exchangeId == EXCHANGE_ID_DELETE_APPLICATION_ID_REJECT) {
            activity?.finish()
        } else {
            // Each response outside the two decision ids re-enters the step chain. A response that
            // fills the offer moves it on to the savings-banks fetch, and one that fills the
            // savings banks moves it on to the build.
            updateContent()
        }
    }

    override fun bindViews(view: View) {
        recyclerView = view.findViewById(R.id.recycler_view)
    }

    /**
     * Builds a new adapter and replaces the spacing decoration on every call, so a repeated call
     * (each resume) does not stack decorations on the same RecyclerView.
     */
    fun buildContent() {
        // A new adapter on every build. The old one is dropped when the adapter property is
        // reassigned below.
        val groupAdapter = GroupAdapter<GroupieViewHolder>()

        groupAdapter.add(messagesSection)
        groupAdapter.add(pageTitleSection)
        groupAdapter.add(offerSection)
        // This is the same condition that guards filling consentSection further down. The section
        // is therefore only attached when it has been filled for the current role and consent
        // value.
        if (mortgageMoreViewModel().consentToContactBroker() != null && !mortgageMoreViewModel().isRoleCoApplicant) {
            groupAdapter.add(
                consentSection
            )
        }
        groupAdapter.add(linksSection)
        groupAdapter.add(helpTextSection)
        groupAdapter.add(buttonsSection)

        // Item classes given to the spacing decorator along with the adapter. OakDenseListItem,
        // used for the two consent rows, is not in this set.
        val multiItemTypes = setOf(
            OakPageTitleItem::class.java,
            OakCopyTextItem::class.java,
            OakListItem::class.java,
            OakSpaceItem::class.java,
            OakLinkItem::class.java,
            OperationalMessagesListItem::class.java,
            OakFullBleedDividerItem::class.java,
            OakButtonsItem::class.java,
            OakHeaderItem::class.java,
            OakSubHeaderItem::class.java
        )

        with(recyclerView) {
            adapter = groupAdapter
            // The loop walks from the last index down, so removing a decoration at i never shifts
            // the indices still to be checked. Only spacing decorators are removed; any other
            // decoration stays.
            for (i in itemDecorationCount - 1 downTo 0) {
                if (getItemDecorationAt(i) is GroupieSpacingItemDecorator) removeItemDecorationAt(i)
            }
            addItemDecoration(
                GroupieSpacingItemDecorator(
                    context,
                    groupAdapter,
                    multiItemTypes
                )
            )
            applyWindowInsets()
        }

        // A null message list leaves the section empty, so neither the banner nor its spacer is
        // shown.
        val messages = messagesViewModel.messages.value

        messagesSection.update(
            ArrayList<Group>().apply {
                if (messages != null) {
                    add(OperationalMessagesListItem(messages))
                    add(OakSpaceItem(OakSpacingSize.DEFAULT))
                }
            },
            true
        )

        pageTitleSection.update(
            ArrayList<Group>().apply {
                add(
                    OakPageTitleItem(
                        OakText(getString(R.string.mortgage_more_verify_and_approve_application_page_header)),
                    )
                )
                // The name falls back to an empty string when the offer is not a
                // MortgageMoreOfferResponse, is null, or returns no name. The sentence is then
                // formatted with a blank in that slot.
                val primaryBorrowerName = when (val offerResponse = mortgageMoreViewModel().offerResponse.value) {
                    is MortgageMoreOfferResponse -> offerResponse.primaryBorrowerName()
                    else -> null
                } ?: ""
                val applicationDate = mortgageMoreViewModel().applicationDate()
                // The counterpart is the other applicant: a main applicant sees the co-applicant's
                // name, and a co-applicant sees the main applicant's name. For example, a
                // co-applicant on a two-borrower application gets the main applicant's name, the
                // primary borrower's name and the application date, in that order. A single
                // application ignores the counterpart and formats only the primary borrower and
                // the date.
                val descriptionString = (if (!mortgageMoreViewModel().isRoleCoApplicant)
                    mortgageMoreViewModel().coApplicantName()
                else
                    mortgageMoreViewModel().mainApplicantName())
                    .let { coBorrowerName ->
                        if (mortgageMoreViewModel().isSingleApplication()) {
                            //If the loan offer contains a single borrower
                            getString(
                                R.string.mortgage_more_external_application_approve_description_sole,
                                primaryBorrowerName,
                                applicationDate
                            )
                        } else {
                            getString(
                                R.string.mortgage_more_external_application_approve_description_with_co_applicant,
                                coBorrowerName,
                                primaryBorrowerName,
                                applicationDate
                            )
                        }
                    }

                add(
                    OakCopyTextItem(
                        OakText(
                            descriptionString
                        )
                    )
                )

                // The loan amount is formatted by Convert.formatAmount and then wrapped in the
                // generic amount format string. It is shown as the right-hand value of a single
                // list row.
                add(
                    OakListItem(
                        firstLineConfig = TextConfig(OakText(getString(R.string.mortgage_more_verify_and_approve_application_description_loan_amount))),
                        rightValueConfig = MaxValueConfig.create(
                            OakText(
                                getString(
                                    R.string.generic_amount_format,
                                    Convert.formatAmount(mortgageMoreViewModel().loanAmount())
                                )
                            )
                        )
                    )
                )
            },
            true
        )

        offerSection.update(
            ArrayList<Group>().apply {
                val offerResponse = mortgageMoreViewModel().offerResponse.value
                val savingsBanksResponse = mortgageMoreViewModel().savingsBanks.value
                val activity = activity
                // If the offer, the savings banks or the host activity is missing, the section is
                // emptied instead of partly filled. filterIsInstance keeps only the built items
                // that are Groups, because the section accepts nothing else.
                if (offerResponse != null && activity != null && savingsBanksResponse != null) {
                    addAll(
                        buildOfferDetailItems(
                            activity,
                            OfferItem.fromOfferResponse(offerResponse, savingsBanksResponse)
                        ).filterIsInstance<Group>()
                    )
                }
            },
            true
        )

        // The consent block is written only when a consent value exists and the user is not the
        // co-applicant. Otherwise it keeps whatever it last held, but buildContent does not attach
        // it.
        mortgageMoreViewModel().consentToContactBroker()?.let {
            if (!mortgageMoreViewModel().isRoleCoApplicant) {
                consentSection.update(
                    ArrayList<Group>().apply {
                        add(OakSpaceItem(OakSpacingSize.DOUBLE))
                        add(
                            OakDenseListItem(
                                OakTextConfig(
                                    OakText(R.string.mortgage_more_external_application_consent_to_contact_broker_header)
                                ),
                                ValueTextConfig(OakTextConfig(OakText("")))
                            )
                        )
                        // Inside this let the value is known to be non-null, so the else branch
                        // means false. An example: true shows the yes string under the header, and
                        // false shows the no string. Both rows pass an empty value text.
                        val textRes = if (mortgageMoreViewModel().consentToContactBroker() == true)
                            R.string.generic_yes
                        else
                            R.string.generic_no
                        add(OakSpaceItem(OakSpacingSize.DOUBLE))
                        add(
                            OakDenseListItem(
                                OakTextConfig(OakText(textRes)),
                                ValueTextConfig(OakTextConfig(OakText("")))
                            )
                        )
                    },
                    true
                )
            }
        }
        linksSection.update(
            ArrayList<Group>().apply {
                add(OakSpaceItem(OakSpacingSize.DOUBLE))
                // Picks the help text for the incorrect-information sheet: the sole variant for a
                // single application, the co-applicant variant otherwise. It is read when the link
                // is tapped.
                val incorrectInfoDescription =
                    if (mortgageMoreViewModel().isSingleApplication()) R.string.mortgage_more_external_application_approve_application_incorrect_info_description_sole
                    else R.string.mortgage_more_external_application_approve_application_incorrect_info_description_with_co_applicant
                add(OakLinkItem(
                    linkType = OakLink.LinkType.HELP,
                    text = OakText(R.string.mortgage_more_external_application_approve_application_incorrect_info_link),
                    onClick = {
                        showInfoSheet(
                            R.string.mortgage_more_external_application_approve_application_incorrect_info_link,
                            getString(incorrectInfoDescription)
                        )
                    },
                ))
                val automaticDecisionItem = OakLinkItem(
                    linkType = OakLink.LinkType.HELP,
                    text = OakText(R.string.mortgage_more_verify_application_about_automatic_decision),
                    onClick = {
                        showInfoSheet(R.string.mortgage_more_verify_application_about_automatic_decision,
                            getString(R.string.mortgage_more_verify_application_about_automatic_decision_description))
                    }
                )
                add(automaticDecisionItem)
                // The EXTERNAL link opens the URL held in a string resource with an ACTION_VIEW
                // intent, so it leaves the app for whatever handles the link.
                val personalInformationProcessingItem = OakLinkItem(
                    linkType = OakLink.LinkType.EXTERNAL,
                    text = OakText(R.string.mortgage_more_personal_information_processing),
                    onClick = {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(getString(R.string.mortgage_more_personal_information_link))
                            )
                        )
                    }
                )
                add(personalInformationProcessingItem)

                add(OakSpaceItem(OakSpacingSize.DEFAULT))
            },
            true
        )

        helpTextSection.update(
            ArrayList<Group>().apply {
                add(OakSpaceItem(OakSpacingSize.DOUBLE))
                val description = OakText(R.string.mortgage_more_verify_and_approve_application_help_text)

                add(
                    OakCopyTextItem(
                        description
                    )
                )
            },
            true
        )

        buttonsSection.update(
            ArrayList<Group>().apply {
                // Reject is the secondary button and approve the primary one. Each only calls the
                // view model, and this fragment reacts to the outcomes in handleResponse and
                // handleError.
                add(
                    OakButtonsItem(
                        Combination.TEXT_PRIMARY,
                        secondaryButton = ButtonConfig(
                            text = OakText(R.string.mortgage_more_reject_application),
                            onClick = {
                                mortgageMoreViewModel().rejectApplication()
                            }
                        ),
                        primaryButton = ButtonConfig(
                            text = OakText(R.string.mortgage_more_approve_application),
                            onClick = {
                                mortgageMoreViewModel().approveApplication()
                            }
                        )
                    )
                )
            },
            true
        )
    }

    /**
     * A worked example: on a first resume with nothing cached, the first call only runs
     * fetchOffer. The next call, made from handleResponse, runs fetchSavingsBanks, and the call
     * after that builds the page. With both values already cached, a resume builds at once.
     */
    fun updateContent() {
        // With the view destroyed or not yet made, nothing is built and no requests are made.
        if (view == null) {
            return
        } else if (mortgageMoreViewModel().offerResponse.value == null) {
            mortgageMoreViewModel().fetchOffer()
        } else if (mortgageMoreViewModel().savingsBanks.value == null) {
            fetchSavingsBanks()
        } else {
            buildContent()
        }
    }

    /**
     * If the fragment is not attached to an activity, there is no fragment manager and no sheet is
     * shown.
     */
    fun showInfoSheet(title: Int, description: String) {
        activity?.supportFragmentManager?.let { fragmentManager ->
            MortgageMoreBottomSheet.showSheet(
                fragmentManager = fragmentManager,
                headerText = OakText(title),
                copyText = OakText(description)
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_recycler_view_focus_mode
    }

    override fun getAnalyticsInfo(): AnalyticsInfo {
        return AnalyticsInfo(
            this,
            mortgageMoreViewModel().analyticsData()
        )
    }


    /**
     * The start step is tracked on every resume, including returns from the info sheet or the
     * browser, before the content is refreshed.
     */
    override fun onResume() {
        super.onResume()
        MortgageMoreApprovalAdobeFlowStep.StartStep(
            mortgageMoreViewModel().analyticsData()
        ).track()
        updateContent()
    }

    override fun getScreenTag(): String = MortgageMoreExternalApplicationApproveFragment::class.java.name

    /**
     * The request key is what connects the dialog's button result to the matching listener in
     * onViewCreated. The dialog is shown on parentFragmentManager, which is also the manager that
     * the setFragmentResultListener extension registers on. The tag is the fixed literal string
     * "javaClass".
     */
    fun showErrorDialog(
        dialogTag: String,
        errorMessage: String
    ) = AlertDialogFragment.create(
        title = OakText(R.string.mortgage_more_external_application_error_dialog_title),
        message = OakText(errorMessage),
        positiveButtonText = OakText(R.string.generic_try_again),
        negativeButtonText = OakText(R.string.generic_cancel),
        requestKey = dialogTag
    ).show(
        /* manager = */ parentFragmentManager,
        /* tag = */ "javaClass"
    )

    override fun handleError(exchangeId: String, message: String?) {
        // A missing message becomes an empty string, so the dialog is still shown, with the title
        // and buttons but no body text.
        val errorMessage: String = message ?: ""
        // For the two decision requests, the in-progress flag for that exchange is cleared before
        // the matching retry dialog opens. Errors for any other exchange are handled by the base
        // class.
        if (exchangeId == EXCHANGE_ID_POST_APPLICATION_ID_APPROVE) {
            setRequestInProgress(EXCHANGE_ID_POST_APPLICATION_ID_APPROVE, false)
            showErrorDialog(
                dialogTag = DIALOG_POST_APPLICATION_ERROR_KEY,
                errorMessage = errorMessage
            )
        } else if (exchangeId == EXCHANGE_ID_DELETE_APPLICATION_ID_REJECT) {
            setRequestInProgress(EXCHANGE_ID_DELETE_APPLICATION_ID_REJECT, false)
            showErrorDialog(
                dialogTag = DIALOG_DELETE_APPLICATION_ERROR_KEY,
                errorMessage = errorMessage
            )
        } else {
            super.handleError(exchangeId, message)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // recyclerView must already be bound at this point, since as a lateinit it throws if
        // bindViews has not run.
        setupFocusMode(recyclerView)

        // Only the dialog's "try again" starts the action again; its cancel button leaves it.
        setFragmentResultListener(DIALOG_POST_APPLICATION_ERROR_KEY) { _, result ->
            if (AlertDialogFragment.getClickType(result) == AlertDialogFragment.ClickType.POSITIVE) mortgageMoreViewModel().approveApplication()
        }

        // The reject dialog's try-again action calls rejectApplication again, mirroring the
        // approve listener above.
        setFragmentResultListener(DIALOG_DELETE_APPLICATION_ERROR_KEY) { _, result ->
            if (AlertDialogFragment.getClickType(result) == AlertDialogFragment.ClickType.POSITIVE) mortgageMoreViewModel().rejectApplication()
        }
    }
}
