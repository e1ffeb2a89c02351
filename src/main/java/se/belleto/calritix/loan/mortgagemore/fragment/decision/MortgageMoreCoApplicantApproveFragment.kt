/*
 * Lets a co-applicant review a mortgage offer and then approve or reject it, shown as a
 * RecyclerView built from five Groupie sections. onResume calls updateContent, which loads the
 * offer and then the savings banks one request at a time. Responses with any exchange id other
 * than approve or reject reach handleResponse and call updateContent again, until all data is
 * present and populateSections draws the screen. The approve and reject buttons open a
 * confirmation dialog. Its positive result arrives through a fragment result listener keyed by the
 * same constant and calls the view model. The approve response clears the shared offer and moves
 * to the routing screen; the reject response clears it and closes the activity.
 */
package se.belleto.calritix.loan.mortgagemore.fragment.decision

import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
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
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.lib.accessibility.oak.MaxValueConfig
import se.belleto.calritix.loan.mortgagemore.analytics.pages.MortgageMoreApprovalAdobeFlowStep
import se.belleto.calritix.loan.mortgagemore.buildOfferDetailItems
import se.belleto.calritix.loan.mortgagemore.fragment.MortgageMoreBottomSheet
import se.belleto.calritix.loan.mortgagemore.fragment.MortgageMoreFragment
import se.belleto.calritix.loan.mortgagemore.model.OfferItem
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.uicomponent.listitems.GroupieSpacingItemDecorator
import se.belleto.calritix.uicomponent.listitems.OperationalMessagesListItem

class MortgageMoreCoApplicantApproveFragment : MortgageMoreFragment() {

    private lateinit var recyclerView: RecyclerView
    /**
     * The sections are fields, so they outlive each adapter that populateSections rebuilds. Each
     * update call passes true so that Groupie's diff detects moved items.
     */
    private val titleSection = Section()
    private val offerSection = Section()
    private val linksSection = Section()
    private val helpSection = Section()
    private val buttonsSection = Section()

    /**
     * httpResponse is not inspected here; only the exchange id decides what happens after the
     * parent has handled the response.
     */
    override fun handleResponse(httpResponse: HttpResponse?, exchangeId: String, bundledData: Bundle) {
        super.handleResponse(httpResponse, exchangeId, bundledData)
        when (exchangeId) {
            "exchangeIdPostApplicationIdApprove" -> {
                // The offer is cleared and isOfferFlowAllowed is set to false before navigating,
                // so the shared view model no longer holds this offer once the routing screen
                // takes over.
                viewModel.offerResponse.value = null
                viewModel.isOfferFlowAllowed = false
                navigateTo(
                    MortgageMoreCoApplicantApproveFragmentDirections.toMortgageMoreRoutingFragment()
                )
            }

            "exchangeIdDeleteApplicationIdReject" -> {
                viewModel.offerResponse.value = null
                // activity?. makes this a no-op if the fragment is already detached when the
                // reject response arrives.
                activity?.finish()
            }

            else -> {
                // Every other exchange id re-enters updateContent, so a finished load lets it move
                // on to the next missing piece or to building the sections.
                updateContent()
            }
        }
    }
    override fun bindViews(view: View) {
        recyclerView = view.findViewById(R.id.recycler_view)
    }

    /**
     * Rebuilds the adapter and replaces the spacing decoration on each call; section order in the
     * adapter fixes the on-screen order, so buttons stay last even though helpSection is filled
     * after them.
     */
    private fun populateSections() {
        val adapter = GroupAdapter<GroupieViewHolder>().apply {
            add(titleSection)
            add(offerSection)
            add(linksSection)
            add(helpSection)
            add(buttonsSection)
        }

        val expandableGroups = setOf(
            OakPageTitleItem::class.java,
            OakCopyTextItem::class.java,
            OakListItem::class.java,
            OakSpaceItem::class.java,
            OakLinkItem::class.java,
            OperationalMessagesListItem::class.java,
            OakFullBleedDividerItem::class.java,
            OakButtonsItem::class.java,
            OakHeaderItem::class.java,
            OakSubHeaderItem::class.java,
        )

        recyclerView.adapter = adapter
        // The loop walks from the last index down, so removing one decoration does not shift the
        // indices still to be visited; with three decorations it checks 2, 1 and 0. Only
        // GroupieSpacingItemDecorator instances are removed, and other decorations stay.
        for (i in recyclerView.itemDecorationCount - 1 downTo 0) {
            if (recyclerView.getItemDecorationAt(i) is GroupieSpacingItemDecorator) recyclerView.removeItemDecorationAt(i)
        }
        recyclerView.addItemDecoration(
            GroupieSpacingItemDecorator(
                recyclerView.context,
                adapter,
                expandableGroups
            )
        )
        recyclerView.applyWindowInsets()

        titleSection.update(
            buildList {
                add(
                    OakPageTitleItem(
                        title = OakText(getString(R.string.mortgage_more_verify_and_approve_application_page_header))
                    )
                )
                // The format arguments, in order, are the main applicant name, the property name,
                // the co-applicant's first name and the application description. A missing
                // property name or first name becomes an empty string through orEmpty().
                add(
                    OakCopyTextItem(
                        text = OakText(
                            getString(
                                R.string.mortgage_more_co_applicant_verify_and_approve_application_description,
                                viewModel.mainApplicantName(),
                                viewModel.offerResponse.value?.propertyName.orEmpty(),
                                viewModel.offerResponse.value?.applicant?.firstName.orEmpty(),
                                viewModel.applicationDescription()
                            )
                        )
                    )
                )
                // The loan amount is formatted by Convert.formatAmount first, then inserted into
                // generic_amount_format and shown as the right-hand value of the row.
                add(
                    OakListItem(
                        firstLineConfig = TextConfig(
                            OakText(getString(R.string.mortgage_more_verify_and_approve_application_description_loan_amount))
                        ),
                        rightValueConfig = MaxValueConfig.create(
                            OakText(
                                getString(
                                    R.string.generic_amount_format,
                                    Convert.formatAmount(viewModel.loanAmount())
                                )
                            )
                        )
                    )
                )
                add(
                    OakSpaceItem(
                        size = OakSpacingSize.DEFAULT
                    )
                )
            },
            true
        )

        offerSection.update(
            buildList {
                val offerResponse = viewModel.offerResponse.value
                val savingsBanksResponse = viewModel.savingsBanks.value
                val activity = activity
                // Offer details appear only when the offer, the savings banks and the host
                // activity are all present; otherwise the section is emptied. filterIsInstance
                // keeps only the Group items that Section.update accepts.
                val offerItem = if (offerResponse != null && activity != null && savingsBanksResponse != null)
                    buildOfferDetailItems(activity, OfferItem.fromOfferResponse(offerResponse, savingsBanksResponse)).filterIsInstance<Group>() else emptyList()
                addAll(offerItem)
            },
            true
        )

        linksSection.update(
            buildList {
                add(
                    OakSpaceItem(
                        size = OakSpacingSize.DOUBLE
                    )
                )
                // The name is read once while the list is built, so the bottom sheet shows the
                // name as it was when the sections were last populated.
                val applicantFirstName = viewModel.offerResponse.value?.applicant?.firstName.orEmpty()
                add(
                    OakLinkItem(
                        linkType = OakLink.LinkType.HELP,
                        text = OakText(R.string.mortgage_more_co_applicant_verify_and_approve_application_incorrect_info_link),
                        onClick = {
                            showInfoBottomSheet(
                                titleRes = R.string.mortgage_more_co_applicant_verify_and_approve_application_incorrect_info_bottom_sheet_title,
                                message = getString(
                                    R.string.mortgage_more_co_applicant_verify_and_approve_application_incorrect_info_bottom_sheet_message,
                                    applicantFirstName
                                )
                            )
                        }
                    )
                )
                add(
                    OakLinkItem(
                        linkType = OakLink.LinkType.HELP,
                        text = OakText(R.string.mortgage_more_verify_application_about_automatic_decision),
                        onClick = {
                            showInfoBottomSheet(
                                titleRes = R.string.mortgage_more_verify_application_about_automatic_decision_bottom_sheet_title,
                                message = getString(R.string.mortgage_more_verify_application_about_automatic_decision_bottom_sheet_message)
                            )
                        }
                    )
                )
                add(
                    OakLinkItem(
                        linkType = OakLink.LinkType.EXTERNAL,
                        text = OakText(R.string.mortgage_more_personal_information_processing),
                        onClick = {
                            showInfoBottomSheet(
                                titleRes = R.string.mortgage_more_verify_application_personal_information_processing_bottom_sheet_title,
                                message = getString(R.string.mortgage_more_verify_application_personal_information_processing_bottom_sheet_message)
                            )
                        }
                    )
                )
                add(
                    OakSpaceItem(
                        size = OakSpacingSize.DEFAULT
                    )
                )
            },
            true
        )

        buttonsSection.update(
            buildList {
                // The secondary (reject) and primary (approve) buttons both open the same
                // confirmation dialog; the flag picks its texts and its request key.
                add(
                    OakButtonsItem(
                        combination = Combination.TEXT_PRIMARY,
                        secondaryButton = ButtonConfig(
                            text = OakText(R.string.mortgage_more_reject_application),
                            onClick = {
                                showGreenLightConfirmBottomSheet(isRejectingAsOwner = true)
                            }
                        ),
                        primaryButton = ButtonConfig(
                            text = OakText(R.string.mortgage_more_approve_application),
                            onClick = {
                                showGreenLightConfirmBottomSheet(isRejectingAsOwner = false)
                            }
                        )
                    )
                )
            },
            true
        )

        helpSection.update(
            buildList {
                add(
                    OakSpaceItem(
                        size = OakSpacingSize.DOUBLE
                    )
                )
                add(
                    OakCopyTextItem(
                        text = OakText(R.string.mortgage_more_verify_and_approve_application_help_text)
                    )
                )
            },
            true
        )
    }

    private fun showInfoBottomSheet(@StringRes titleRes: Int, message: String) {
        // Does nothing when the fragment has no host activity.
        activity?.supportFragmentManager?.let {
            MortgageMoreBottomSheet.showSheet(
                fragmentManager = it,
                headerText = OakText(titleRes),
                copyText = OakText(message),
            )
        }
    }

    // Loads whatever data is still missing before the sections are shown
    fun updateContent() {
        // Each call does at most one thing: the first missing piece of data is requested, the
        // method returns, and a later call continues. For example, the first resume with nothing
        // loaded calls fetchOffer. A later call with the offer but no savings banks calls
        // fetchSavingsBanks. Once both exist, shouldShowErrorPage() is checked before
        // populateSections runs.
        if (view != null) {
            if (viewModel.offerResponse.value == null) {
                viewModel.fetchOffer()
                return
            }
            if (viewModel.savingsBanks.value == null) {
                fetchSavingsBanks()
                return
            }
            if (viewModel.shouldShowErrorPage()) {
                showErrorState()
                return
            }
            populateSections()
            return
        }
        // Without a view (destroyed or not yet made) nothing is built and nothing is loaded.
    }

    override fun getLayoutId(): Int = R.layout.fragment_recycler_view_focus_mode

    override fun getAnalyticsInfo(): AnalyticsInfo = AnalyticsInfo(this, viewModel.analyticsData())

    override fun getScreenTag(): String = javaClass.name

    override fun onResume() {
        super.onResume()
        // The start step is tracked and the content refreshed on every resume, so returning to
        // this screen reports again and rebuilds the sections if the data is complete.
        MortgageMoreApprovalAdobeFlowStep.StartStep(viewModel.analyticsData()).track()
        updateContent()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupFocusMode needs recyclerView to be bound already; if bindViews has not run by now,
        // the lateinit access throws.
        setupFocusMode(recyclerView)
        // These listeners are registered with parentFragmentManager, the same manager the dialog
        // is shown on, and are matched by request key. Only a POSITIVE click acts, so cancelling
        // or dismissing leaves the application untouched.
        setFragmentResultListener(DIALOG_APPROVE) { _, result ->
            if (AlertDialogFragment.getClickType(result) == AlertDialogFragment.ClickType.POSITIVE) viewModel.approveApplication()
        }
        setFragmentResultListener(DIALOG_REJECT) { _, result ->
            if (AlertDialogFragment.getClickType(result) == AlertDialogFragment.ClickType.POSITIVE) viewModel.rejectApplication()
        }
    }

    /** The co-applicant confirms approving the application ([isRejectingAsOwner]: refusing it), which the bank is then told. */
    private fun showGreenLightConfirmBottomSheet(isRejectingAsOwner: Boolean) {
        // The same constant serves as both the request key and the fragment tag, which ties the
        // dialog's result to the listener registered for it in onViewCreated.
        AlertDialogFragment.newInstance(
            title = OakText(if (isRejectingAsOwner) R.string.mortgage_more_reject_application else R.string.mortgage_more_approve_application),
            message = OakText(
                if (isRejectingAsOwner) R.string.mortgage_more_co_applicant_reject_confirmation
                else R.string.mortgage_more_co_applicant_approve_confirmation
            ),
            positiveButtonText = OakText(R.string.generic_yes),
            negativeButtonText = OakText(R.string.generic_cancel),
            requestKey = if (isRejectingAsOwner) DIALOG_REJECT else DIALOG_APPROVE,
        ).show(parentFragmentManager, if (isRejectingAsOwner) DIALOG_REJECT else DIALOG_APPROVE)
    }

    /**
     * Each key is used both as a dialog request key and for its listener, so approve and reject
     * results never cross.
     */
    private companion object {
        const val DIALOG_APPROVE = "dialogCoApplicantApprove"
        const val DIALOG_REJECT = "dialogCoApplicantReject"
    }
}
