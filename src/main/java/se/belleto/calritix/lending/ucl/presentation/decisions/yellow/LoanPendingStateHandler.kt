/*
 * Renders each LoanPendingState into either a one-time confirmation dialog or the pending page
 * built into the fragment's adapter. The screen type drives everything. On initial entry a dialog
 * is shown with a title, message and footer chosen per type. Otherwise a list of items is built
 * for that type, and items whose condition fails are dropped through takeIf and listOfNotNull. Row
 * callbacks call the adapter's handlers, which LoanPendingFragment wires to the view model or to
 * the delete confirmation. The toolbar title is set after each page rebuild.
 */
package se.belleto.calritix.lending.ucl.presentation.decisions.yellow

import com.xwray.groupie.Group
import com.xwray.groupie.Section
import se.belleto.calritix.common.extensions.formatAmount
import se.belleto.calritix.common.extensions.toSection
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.lending.mortgagenew.data.model.response.MNApplicationStatusResponse
import se.belleto.calritix.lending.util.extensions.closeLoanApplicationFlow
import se.belleto.calritix.lending.util.extensions.makeAccessible
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.ui.dialog.FeedbackConfig
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderCopyItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakOverviewSummaryItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R
import textconfig.TextConfigFactory

/**
 * The adapter is copied into a local value so the row lambdas below capture it directly.
 */
internal suspend fun LoanPendingFragment.handleState(state: LoanPendingState) {
    val adapter = adapter
    val screenType = state.screenType
    val offer = state.offer

    // A UCL state is skipped until offer.isNotEmpty() holds, while both PMF types are always
    // handled. With no else branch, a new screen type must be added here.
    val shouldHandleState: Boolean = when (screenType) {
        is LoanPendingScreenType.UCL -> offer.isNotEmpty()
        is LoanPendingScreenType.PMFCosOriginated -> true
        is LoanPendingScreenType.PMFCustomerOriginated -> true
    }

    if (shouldHandleState) {
        // The first entry shows a confirmation dialog, later entries show the pending page.
        when (screenType.isInitialEntry) {
            true -> {
                // Each type yields title, message and footer. The multi header is used when a
                // co-applicant exists. UCL builds its message as the case id label, a space, then
                // errandId. PMFCustomerOriginated formats the loan amount, or passes null if any
                // link in the chain is missing.
                val (title: String, message: OakText, footerText: OakText) = when (screenType) {
                    is LoanPendingScreenType.UCL -> Triple(
                        if (offer.applicationDetail?.coApplicant != null)
                            getString(R.string.loan_ucl_pending_dialog_header_multi)
                        else
                            getString(R.string.loan_ucl_pending_dialog_header_single),
                        OakText(text = "${getString(R.string.loan_ucl_case_id)} ${offer.errandId}"),
                        adapter.createPendingText(offer)
                    )

                    is LoanPendingScreenType.PMFCosOriginated -> Triple(
                        getString(R.string.loan_ucl_pending_dialog_header_multi),
                        OakText(),
                        OakText()
                    )

                    is LoanPendingScreenType.PMFCustomerOriginated -> Triple(
                        if (screenType.data.application?.coApplicant != null)
                            getString(R.string.loan_ucl_pending_dialog_header_multi)
                        else
                            getString(R.string.loan_ucl_pending_dialog_header_single),
                        OakText(
                            ApplicationContext.context!!.getString(
                                R.string.mne_pending_applied_for,
                                screenType.data.application?.loanDetails?.loanAmount?.let { formatAmount(it) }
                            )
                        ),
                        OakText(ApplicationContext.context!!.getString(R.string.mne_pending_content, screenType.data.responseTimeText))
                    )
                }

                // Feedback is left out only for a UCL applicant who is not the co-applicant. A UCL
                // co-applicant and both PMF types get the feedback block.
                val feedbackConfig: FeedbackConfig? = if (
                    screenType is LoanPendingScreenType.UCL && !offer.isUserCoApplicant
                ) {
                    null
                } else {
                    FeedbackConfig(
                        0,
                        OakText(R.string.loan_ucl_feedback_question),
                        OakText(R.string.generic_feedback_thanks)
                    )
                }

                val dialog = OakConfirmationDialog.newInstanceWithDefaults(
                    OakText(title),
                    message,
                    OakText(),
                    footerText,
                    feedbackConfiguration = feedbackConfig
                ).apply {
                    // Passing false tags the feedback as the normal success path, unlike the
                    // deletion dialog, which passes true.
                    feedbackListener = OakConfirmationDialog.OakConfirmationDialogFeedbackListener { rating, _ -> this@handleState.launchFeedback(rating, false) }
                    confirmListener = OakConfirmationDialog.OakConfirmationDialogListener { this@handleState.closeLoanApplicationFlow() }
                    // The dialog can't be dismissed, so confirming is the only exit and always
                    // closes the flow.
                    isCancelable = false
                }

                dialog.show(parentFragmentManager, "OAK_CONFIRMATION_DIALOG")
            }

            else -> {
                // Branches are checked in order, so a UCL screen type falls through to else.
                when {
                    screenType is LoanPendingScreenType.PMFCustomerOriginated -> {
                        val data = screenType.data
                        val showPendingInfoSection = state.showPendingInfoSection
                        // listOfNotNull drops every row whose takeIf failed. Fixed spacers still
                        // stay, so hiding the info section leaves the details row, one spacer and
                        // the delete button.
                        val items: List<Group> = listOfNotNull(
                            OakSpaceItem(),
                            OakOverviewSummaryItem(
                                OakText(
                                    if (data.application?.coApplicant != null)
                                        R.string.mne_pending_summary_multiple_label
                                    else
                                        R.string.mne_pending_summary_label
                                ),
                                OakText(
                                    data.application?.loanDetails?.loanAmount?.let { formatAmount(it) }
                                )
                            ).makeAccessible(),
                            OakSpaceItem(
                                spacingSize = OakSpacingSize.DOUBLE
                            ),
                            OakCopyTextItem(
                                text = OakText(
                                    ApplicationContext.context!!.getString(
                                        R.string.mne_pending_content_no_spaces,
                                        data.responseTimeText
                                    )
                                ),
                            ),
                            OakListItem(
                                firstLineConfig = TextConfigFactory.fromResId(R.string.loan_ucl_case_id),
                                thirdLineConfig = MaxTextConfig.create(
                                    OakText(data.globalCaseId?.toString())
                                )
                            ).makeAccessible(),
                            OakSpaceItem(),
                            OakListItem(
                                firstLineConfig = TextConfigFactory.fromResId(R.string.loan_ucl_pending_details_button),
                                onItemClick = { adapter.onPmfDetailsButtonClick(data) }
                            ).toSection(),
                            Section(
                                null,
                                listOfNotNull<Group>(
                                    OakSpaceItem(
                                        spacingSize = OakSpacingSize.DOUBLE
                                    ),
                                    OakHeaderCopyItem(
                                        headerText = R.string.pmf_pending_question_title,
                                        copyText = R.string.pmf_pending_question_description
                                    ).takeIf {
                                        // The question header shows only for MORTGAGE_NEW. A null
                                        // application or another mortgage type hides it.
                                        data.application?.mortgageType ==
                                                MNApplicationStatusResponse.MortgageType.MORTGAGE_NEW
                                    },
                                    OakSpaceItem(),
                                    OakListItem(
                                        firstLineConfig = TextConfigFactory.fromResId(R.string.pmf_pending_tips_button),
                                        onItemClick = { adapter.onPendingTipsClick() }
                                    ).toSection().takeIf {
                                        // The tips row appears only when showPendingTipsCta() is
                                        // true. Tapping it reaches viewModel.onPendingTipsClick
                                        // through the fragment's adapter wiring.
                                        state.showPendingTipsCta()
                                    },
                                    OakSpaceItem(
                                        spacingSize = OakSpacingSize.DOUBLE
                                    ),
                                    adapter.createSection().takeIf {
                                        // The co-applicant footer section from createSection is
                                        // included only when showCoApplicantFooter is set.
                                        state.showCoApplicantFooter
                                    },
                                )
                            ).takeIf {
                                // This flag gates the whole nested section. The inner conditions
                                // matter only when it is true.
                                showPendingInfoSection
                            },
                            OakSpaceItem(),
                            OakButtonItem(
                                button = Button.TEXT,
                                text = OakText(R.string.loan_ucl_pending_delete_button),
                                onClick = { adapter.onRevokeApplicationClick() }
                            ),
                            OakSpaceItem(
                                spacingSize = OakSpacingSize.DOUBLE
                            ),
                        )
                        adapter.update(items)
                    }
                    // The co-applicant originated page has no summary amount or case id, only
                    // fixed copy, optional tips, the optional footer and delete.
                    screenType is LoanPendingScreenType.PMFCosOriginated -> {
                        adapter.update(
                            listOfNotNull(
                                OakSpaceItem(
                                    spacingSize = OakSpacingSize.DOUBLE
                                ),
                                OakCopyTextItem(
                                    OakText(R.string.pmf_cos_originated_pending_summary_label)
                                ),
                                OakSpaceItem(),
                                OakListItem(
                                    firstLineConfig = TextConfigFactory.fromResId(R.string.pmf_pending_tips_button),
                                    onItemClick = { adapter.onPendingTipsClick() }
                                ).takeIf {
                                    // takeIf runs before toSection here, unlike the customer
                                    // originated page. Either way a false condition yields null
                                    // and the row is dropped.
                                    state.showPendingTipsCta()
                                }?.toSection(),
                                OakSpaceItem(
                                    spacingSize = OakSpacingSize.DOUBLE
                                ),
                                adapter.createSection().takeIf {
                                    // Same footer rule as the customer originated page.
                                    state.showCoApplicantFooter
                                },
                                OakButtonItem(
                                    button = Button.TEXT,
                                    text = OakText(R.string.loan_ucl_pending_delete_button),
                                    onClick = { adapter.onDeleteApplicationClick() }
                                ),
                                OakSpaceItem(
                                    spacingSize = OakSpacingSize.DOUBLE
                                ),
                            )
                        )
                    }
                    else -> {
                        // The UCL page shows a title, the pending text, the case id from errandId,
                        // a details row and a Done button that closes the flow.
                        adapter.update(
                            listOfNotNull(
                                OakPageTitleItem(
                                    title = OakText(R.string.loan_ucl_pending_header),
                                ),
                                OakCopyTextItem(adapter.createPendingText(offer)),
                                OakListItem(
                                    firstLineConfig = TextConfigFactory.fromResId(R.string.loan_ucl_case_id),
                                    thirdLineConfig = MaxTextConfig.create(
                                        OakText(offer.errandId)
                                    )
                                ),
                                OakListItem(
                                    firstLineConfig = TextConfigFactory.fromResId(R.string.loan_ucl_pending_details_button),
                                    onItemClick = { adapter.onUclDetailsButtonClick(offer) }
                                ).toSection(),
                                OakSpaceItem(),
                                OakButtonItem(
                                    button = Button.PRIMARY,
                                    text = OakText(R.string.generic_done),
                                    onClick = { adapter.onActionClick() }
                                ),
                                OakButtonItem(
                                    button = Button.TEXT,
                                    text = OakText(R.string.loan_ucl_pending_delete_button),
                                    onClick = { adapter.onRevokeApplicationClick() }
                                ).takeIf {
                                    // A co-applicant can't delete, so the delete button is dropped
                                    // when isUserCoApplicant is true.
                                    !offer.isUserCoApplicant
                                },
                                OakSpaceItem(
                                    spacingSize = OakSpacingSize.DOUBLE
                                ),
                            )
                        )
                    }
                }

                // For UCL, isUnion true gives the union title and false gives the private title. A
                // null isUnion falls to an empty title.
                val toolbarTitle = when (screenType) {
                    is LoanPendingScreenType.PMFCosOriginated -> OakText(R.string.pmf_toolbar_title)
                    is LoanPendingScreenType.PMFCustomerOriginated -> OakText(R.string.mne_toolbar_title)
                    is LoanPendingScreenType.UCL -> when {
                        screenType is LoanPendingScreenType.UCL && offer.isUnion == true -> {
                            OakText(R.string.loan_ucl_union_title)
                        }

                        screenType is LoanPendingScreenType.UCL && offer.isUnion == false -> {
                            OakText(R.string.loan_ucl_private_title)
                        }

                        else -> OakText()
                    }
                }

                // Runs after every non-initial rebuild. If the view is already gone, binding is
                // null and nothing is set.
                binding?.toolbar?.setupToolbar(toolbarTitle, FragmentNavigateUpCallback(this))
            }
        }
    }
}
