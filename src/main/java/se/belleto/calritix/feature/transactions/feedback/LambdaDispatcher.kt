/*
 * Routes many unrelated UI callbacks through one Function1 class: an integer kind, fixed per
 * instance, selects the branch that runs. The captured target holds the object the branch acts on,
 * and the invoke argument is used differently by each branch. Some branches are state reducers
 * that return a modified copy of the incoming state. Others perform side effects on a fragment,
 * view model or focus manager and return Unit, and the rest build view models, list items or a
 * Section. Every branch casts target, and often the argument, without checking, so a kind paired
 * with the wrong object type fails at runtime with a ClassCastException.
 */
package se.belleto.calritix.feature.transactions.feedback

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import java.util.Objects
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.cards.cardactivation.FeedbackDialogListener
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.transactions.transactiondetails.TransactionDetailsCorpFragment
import se.belleto.calritix.feature.transactions.transactiondetails.items.TempOakInformationAreaItem
import se.belleto.calritix.feature.evtaren.udf.ui.external.EvtaRenExternalAction
import se.belleto.calritix.feature.evtaren.udf.ui.external.EvtaRenExternalState
import se.belleto.calritix.feature.evtaren.udf.ui.external.EvtaRenTransferSellAction
import se.belleto.calritix.feature.evtaren.udf.ui.external.EvtaRenTransferSellState
import se.belleto.calritix.feature.evtaren.udf.ui.external.EvtaRenTransferTypeAction
import se.belleto.calritix.feature.evtaren.udf.ui.external.EvtaRenTransferTypeFragment
import se.belleto.calritix.feature.evtaren.udf.ui.external.EvtaRenTransferTypeState
import se.belleto.calritix.feature.evtaren.udf.ui.external.TransferSellValidationError
import se.belleto.calritix.feature.evtaren.udf.ui.external.TransferTypeValidationError
import se.belleto.calritix.feature.evtaren.udf.ui.internal.EvtaRenInternalAction
import se.belleto.calritix.feature.evtaren.udf.ui.internal.EvtaRenInternalState
import se.belleto.calritix.feature.evtaren.udf.ui.internal.EvtaRenInternalStep2Fragment
import se.belleto.calritix.feature.evtaren.udf.ui.internal.EvtaRenInternalStep2State
import se.belleto.calritix.feature.evtaren.udf.ui.internal.TransferInternalStep2Action
import se.belleto.calritix.feature.evtaren.udf.ui.model.AccountType
import se.belleto.calritix.feature.you.YouViewModel
import se.belleto.calritix.feature.you.sections.you.state.YouEffect
import se.belleto.calritix.feature.yourfinances.YourFinancesViewModel
import se.belleto.calritix.feature.yourfinances.sections.yourfinances2.state.YourFinancesEffect
import se.belleto.calritix.feature.youthtoadultconcept.YouthToAdultConceptBaseFragment
import se.belleto.calritix.feature.youthtoadultconcept.YouthToAdultConceptConfirmationFragment
import se.belleto.calritix.feature.youthtoadultconcept.YouthToAdultConceptIntroFragment
import se.belleto.calritix.feature.youthtoadultconcept.analytics.YouthToAdultConceptStep
import se.belleto.calritix.feature.youthtoadultconcept.analytics.YouthToAdultConceptTracker
import se.belleto.calritix.feature.youthtoadultconcept.ConceptDialogClickListener
import se.belleto.calritix.feature.youthtoadultconcept.ListItemHandler
import se.belleto.calritix.feature.youthtoadultconcept.ButtonClickListener
import se.belleto.calritix.feature.youthtoadultconcept.view.YouthToAdultConceptIntroPricesListItem
import se.belleto.calritix.feature.youthtoadultconcept.view.YouthToAdultConceptIntroServicesListItem
import se.belleto.calritix.general.LegacyNetworkLayerInitializer
import se.belleto.calritix.lending.collateral.presentation.CollateralDetailsFragment
import se.belleto.calritix.lending.collateral.presentation.CollateralDetailsState
import se.belleto.calritix.lending.collateral.presentation.CollateralDetailsViewModel
import se.belleto.calritix.lending.historicalpayments.presentation.HistoricalPaymentsFragment
import se.belleto.calritix.lending.historicalpayments.presentation.HistoricalPaymentsViewModel
import se.belleto.calritix.lending.loandetails.presentation.LoanDetailsFragment
import se.belleto.calritix.lending.loandetails.presentation.LoanDetailsViewModel
import se.belleto.calritix.lending.mortgage.documents.disbursement.PMFDisbursementAction
import se.belleto.calritix.lending.mortgage.documents.disbursement.PMFDisbursementAdapter
import se.belleto.calritix.lending.mortgage.documents.disbursement.PMFDisbursementState
import se.belleto.calritix.lending.mortgage.documents.prepared.PMFPreparedDocumentsFragment
import se.belleto.calritix.lending.mortgage.documents.prepared.PMFPreparedDocumentsViewModel
import se.belleto.calritix.lending.mortgagecommitment.presentation.MortgageCommitmentFragment
import se.belleto.calritix.lending.mortgagecommitment.presentation.MortgageCommitmentViewModel
import se.belleto.calritix.lending.overview.domain.model.LoanOverviewState
import se.belleto.calritix.lending.overview.presentation.fragment.section.ActiveMortgageCommitmentSection
import se.belleto.calritix.lending.overview.presentation.fragment.section.DecreaseOfAmortisationSection
import se.belleto.calritix.lending.overview.presentation.fragment.section.MortgageCommitmentClickListener
import se.belleto.calritix.lib.accessibility.extensions.announceLoading
import se.belleto.calritix.lib.youthtoadultlib.analytics.YouthToAdultAnalytics
import se.belleto.calritix.lib.youthtoadultlib.analytics.YouthToAdultAnalyticsStep
import se.belleto.calritix.lib.youthtoadultlib.view.YouthToAdultDeniedFlowListItem
import se.belleto.calritix.lib.youthtoadultlib.view.YouthToAdultImageViewItem
import se.belleto.calritix.loan.common.model.Loan
import se.belleto.calritix.recommendations.viewmodel.RecommendationEffect
import se.belleto.calritix.ui.bullet.OakBulletConfig
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.cards.OakActionCardButtonIconType
import se.belleto.calritix.ui.cards.OakActionCardImageRight
import se.belleto.calritix.ui.dialog.FeedbackConfig
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.listitems.OakActionCardImageRightItem
import se.belleto.calritix.ui.listitems.OakActionCardImageTopBottomItem
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakBulletItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakDetailHeaderItem
import se.belleto.calritix.ui.listitems.OakFeedbackConfig
import se.belleto.calritix.ui.listitems.OakFeedbackWidgetItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.search.OakSearchFeedbackItem
import se.belleto.calritix.ui.search.OakSearchFeedback
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig
import se.belleto.calritix.uicomponent.listitems.OakActionCardImageLeftItem
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.securities.details.sections.AnalysisItemClickListener
import se.belleto.calritix.feature.savingsinvestments.securities.corporateactions.fragment.ToolbarNavigationListener
import confirmation.ConfirmationDialogCallback
import textconfig.TextConfigFactory

/**
 * Shared callback whose behaviour is selected by [kind]; [target] is the object the callback acts on.
 */
class LambdaDispatcher(@JvmField val target: Any?, @JvmField val kind: Int) : Function1<Any?, Any?> {

    /**
     * Takes kind first and target second, the reverse of the primary constructor, and ignores its
     * third argument, so LambdaDispatcher(5, x, y) behaves exactly like LambdaDispatcher(x, 5).
     */
    constructor(kind: Int, target: Any?, @Suppress("UNUSED_PARAMETER") unused: Any?) : this(target, kind)

    /**
     * The result type depends on kind: Unit for side-effect branches, a copied state for reducer
     * branches, and a new object for factory branches. Kind 19 returns whatever isReady yields.
     * Any kind that is not listed explicitly, including negative values, falls through to the
     * final else branch.
     */
    override fun invoke(it: Any?): Any? {
        return when (kind) {
            0 -> {
                // Kind 0 ignores the argument and decides from two view models whether the
                // feedback section shows the rating widget, hides itself or stays as it is.
                val receiver = target as FeedbackSection
                val viewModel = receiver.viewModel
                val feedbackViewModel = receiver.feedbackViewModel
                // Example: if the screen's view model has finished loading but the feedback view
                // model is still loading, isLoaded is false and the first two branches are
                // skipped.
                val isLoaded = !viewModel.isViewStateLoading && !feedbackViewModel.isViewStateLoading

                // The widget id is a hash of the item's class, so it is the same on every call
                // within the process and each update replaces one identical logical item instead
                // of adding another. The QUAD space item is placed below the widget.
                if (isLoaded && feedbackViewModel.isFeedbackVisible) {
                    receiver.update(
                        listOf(
                            OakFeedbackWidgetItem(
                                feedbackText = OakTextConfig(OakText(receiver.feedbackTextRes), null),
                                options = OakFeedbackConfig(2),
                                id = Objects.hash(OakFeedbackWidgetItem::class.java).toLong(),
                                onRating = receiver.onFeedbackRating
                            ),
                            OakSpaceItem(OakSpacingSize.QUAD)
                        ),
                        true
                    )
                } else if (isLoaded) {
                    // Both view models have finished loading but feedback is not wanted, so the
                    // section is hidden.
                    receiver.hide()
                } else if (feedbackViewModel.viewState.value is ManagedViewState.Success && !feedbackViewModel.isFeedbackVisible) {
                    receiver.hide()
                }
                Unit
            }
            1 -> {
                // Kind 1 treats the argument as a nullable Boolean and fills the sections only
                // when it is not true. Both false and null proceed, for example.
                val receiver = target as TransactionDetailsCorpFragment
                if ((it as Boolean?) != true) {
                    val transaction = receiver.viewModel.transaction
                    // Without a transaction nothing is added, so all three sections keep their
                    // previous content.
                    if (transaction != null) {
                        val bankgiroData = receiver.viewModel.bankgiroData
                        val swishData = receiver.viewModel.swishData
                        // Bankgiro data takes precedence: if both bankgiro and swish data exist,
                        // the swish data is ignored and only the bankgiro info and link are shown.
                        if (bankgiroData != null) {
                            receiver.highlightSection.addHighlightArea(transaction, null)
                            // The link's click handler is AnalysisItemClickListener kind 23, which
                            // captures the fragment and the bankgiro data so the click can use
                            // them later.
                            receiver.bankgiroLinkSection.update(
                                listOf(
                                    TempOakInformationAreaItem(OakText(R.string.transaction_details_more_info_title), OakText(R.string.transactions_details_corp_bankgiro_info_message)),
                                    OakLinkItem(linkType = OakLink.LinkType.EXTERNAL, text = OakText(R.string.transaction_details_more_info_link_text), onClick = AnalysisItemClickListener(23, receiver, bankgiroData))
                                ),
                                true
                            )
                            // In the bankgiro path the detail items receive null rather than any
                            // swish data.
                            receiver.transactionDetailsSection.addDetailItems(transaction, null)
                        } else if (swishData != null) {
                            // Swish data is passed to both the highlight area and the detail items
                            // so the two sections render from the same source.
                            receiver.highlightSection.addHighlightArea(transaction, swishData)
                            receiver.transactionDetailsSection.addDetailItems(transaction, swishData)
                        } else {
                            // Neither bankgiro nor swish data is present, so both sections are
                            // built from the transaction alone.
                            receiver.highlightSection.addHighlightArea(transaction, null)
                            receiver.transactionDetailsSection.addDetailItems(transaction, null)
                        }
                    }
                }
                Unit
            }
            2 -> {
                // Kind 2 ignores the argument and moves keyboard focus to the next element below.
                val receiver = target as FocusManager
                receiver.moveFocus(FocusDirection.Down)
                Unit
            }
            3 -> {
                // Kind 3 reduces external-transfer state for a distributor selection and clears
                // both the general error flag and the validation error text.
                val state = it as EvtaRenExternalState
                val receiver = target as EvtaRenExternalAction.SelectExternalDistributor
                val distributor = receiver.distributor
                // readOnly is true only for an ISK account whose distributor has
                // isExternalTransferAllowed exactly false. An ISK account with null for that flag,
                // or any non-ISK account, gives false.
                state.copy(
                    hasError = false,
                    selectedDistributor = distributor,
                    validationError = state.validationError.copy(
                        readOnly = state.accountType == AccountType.ISK && distributor.isExternalTransferAllowed == false,
                        errorText = null
                    )
                )
            }
            4 -> {
                val state = it as EvtaRenTransferSellState
                val receiver = target as EvtaRenTransferSellAction.RemoveFundSearchItem
                // Kind 4 removes the action's item from the sell funds by equality. If no entry
                // matches, the funds are left as they were.
                state.copy(funds = state.funds - receiver.item)
            }
            5 -> {
                val state = it as EvtaRenTransferSellState
                val receiver = target as EvtaRenTransferSellAction.SetTransferDetails
                // Kind 5 overwrites only the four transfer fields from the action. Funds and
                // validation state are carried over unchanged.
                state.copy(transferType = receiver.transferType,
                    transferAmount = receiver.amount,
                    transferDate = receiver.date,
                    transferDateType = receiver.dateType)
            }
            6 -> {
                val state = it as EvtaRenTransferSellState
                val receiver = target as EvtaRenTransferSellAction.SelectedFundSearchItem
                // Kind 6 puts the newly selected items in front of the existing funds without
                // removing duplicates. Selected [C] on top of [A, B] gives [C, A, B]. The
                // validation error is replaced by a fresh value built from false.
                state.copy(funds = receiver.items + state.funds, validationError = TransferSellValidationError(false))
            }
            7 -> {
                val receiver = target as EvtaRenTransferTypeFragment
                // Kind 7 expects the argument to be the ISIN string and forwards it to the view
                // model. A non-String argument throws at the cast.
                receiver.viewModel.send(EvtaRenTransferTypeAction.SetISINToSell(it as String))
                Unit
            }
            8 -> {
                val state = it as EvtaRenTransferTypeState
                val receiver = target as EvtaRenTransferTypeAction.SelectedFundSearchItem
                // Kind 8 is the transfer-type counterpart of kind 6. It prepends the selected
                // items in the same way, but resets validation with a value built from 2.
                state.copy(funds = receiver.items + state.funds, validationError = TransferTypeValidationError(2))
            }
            9 -> {
                val state = it as EvtaRenTransferTypeState
                val receiver = target as EvtaRenTransferTypeAction.RemoveFundSearchItem
                // Kind 9 is the transfer-type counterpart of kind 4, removing one matching fund by
                // equality.
                state.copy(funds = state.funds - receiver.item)
            }
            10 -> {
                val state = it as EvtaRenTransferTypeState
                val receiver = target as EvtaRenTransferTypeAction.SetTransferDetails
                // Kind 10 is the transfer-type counterpart of kind 5, copying only the four
                // transfer fields.
                state.copy(transferType = receiver.transferType, transferAmount = receiver.amount, transferDate = receiver.date, transferDateType = receiver.dateType)
            }
            11 -> {
                val receiver = target as EvtaRenInternalStep2Fragment
                // Kind 11 forwards the select-all toggle. The cast is to a non-null Boolean, so a
                // null argument throws.
                receiver.viewModel.send(TransferInternalStep2Action.SetAllFundsSelected(it as Boolean))
                Unit
            }
            12 -> {
                val state = it as EvtaRenInternalStep2State
                val receiver = target as TransferInternalStep2Action.SetFundSelected
                // Kind 12 rebuilds the list and matches items by isin. Every item sharing the
                // action's isin takes its isChecked value, and every other item is kept as the
                // same instance.
                state.copy(
                    items = state.items.map { item ->
                        if (item.isin == receiver.fundItem.isin) {
                            // Example: for items A and B where the action carries B's isin with
                            // isChecked true, the result is A unchanged and a copy of B with
                            // isChecked true.
                            item.copy(isChecked = receiver.fundItem.isChecked)
                        } else {
                            item
                        }
                    }
                )
            }
            13 -> {
                val state = it as EvtaRenInternalState
                val receiver = target as EvtaRenInternalAction
                // Kind 13 casts the action to SelectToAccount. Any other EvtaRenInternalAction
                // subtype throws here rather than leaving the state unchanged.
                state.copy(selectedAccount = (receiver as EvtaRenInternalAction.SelectToAccount).account)
            }
            14 -> {
                val receiver = target as YouViewModel
                // Kinds 14 and 15 wrap a clicked recommendation effect into the screen's own
                // effect type, so each view model handles recommendation clicks through its usual
                // effect channel.
                receiver.sendEffect(YouEffect.OnNBAClicked(it as RecommendationEffect))
                Unit
            }
            15 -> {
                val receiver = target as YourFinancesViewModel
                receiver.sendEffect(YourFinancesEffect.OnNBAClicked(it as RecommendationEffect))
                Unit
            }
            16 -> {
                val state = it as ManagedViewState
                val receiver = target as YouthToAdultConceptBaseFragment
                // Kind 16 observes the screen's view state. Loading is detected by equality with
                // the Loading value, so every other state counts as not loading.
                val isLoading = state == ManagedViewState.Loading
                receiver.setContentVisible(isLoading)
                // The view is null before it is created or after it is destroyed, and in those
                // cases the loading announcement is skipped.
                receiver.view?.announceLoading(isLoading)
                // A full error screen takes precedence over the dialog. An Error with
                // showErrorScreen false and an empty error list shows nothing at all.
                if (state is ManagedViewState.Error && state.showErrorScreen) {
                    receiver.openErrorScreen(receiver.parentFragmentManager, receiver)
                } else if (state is ManagedViewState.Error && state.errors.isNotEmpty()) {
                    // Without an attached context no dialog is built, and the error is not
                    // surfaced.
                    receiver.context?.let { context ->
                        val builder = AlertDialog.Builder(context, R.style.OakAlertDialogTheme)
                        builder.setTitle(receiver.getString(R.string.youth_to_adult_technical_error_title_text))
                        builder.setMessage(R.string.youth_to_adult_technical_error_description_text)
                        // The OK button delegates to ConceptDialogClickListener with kind 1, which
                        // receives the fragment.
                        builder.setPositiveButton(R.string.generic_ok, ConceptDialogClickListener(receiver, 1))
                        builder.create().show()
                    }
                }
                Unit
            }
            17 -> {
                val receiver = target as YouthToAdultConceptConfirmationFragment
                // Kind 17 reacts only to a true argument. False does nothing, and null throws
                // because the cast is to a non-null Boolean.
                if (it as Boolean) {
                    val dialog = OakConfirmationDialog.newInstanceWithText(
                        title = OakText(R.string.youth_to_adult_concept_confirmation_screen_title_text),
                        message = OakText(R.string.youth_to_adult_concept_confirmation_screen_sub_title_text),
                        messageAccount = OakText(if (receiver.viewModel.isLoaded) R.string.empty_label else R.string.youth_to_adult_concept_confirmation_screen_content_title_text),
                        messageHint = OakText(R.string.empty_label),
                        yesButton = OakText(R.string.youth_to_adult_concept_confirmation_screen_feedback_button_text),
                        feedbackConfig = FeedbackConfig(0, OakText(R.string.youth_to_adult_concept_confirmation_screen_feedback_label_text), OakText(R.string.youth_to_adult_confirmation_screen_feedback_thanks_text))
                    )
                    // The confirm callback and the feedback listener both route back into the
                    // fragment through kind-based dispatchers: confirmation uses 17 and feedback
                    // uses 9.
                    dialog.confirmListener = ConfirmationDialogCallback(receiver, 17)
                    dialog.show(receiver.parentFragmentManager, "OAK_CONFIRMATION_DIALOG")
                    dialog.feedbackListener = FeedbackDialogListener(receiver, 9)
                    // Both analytics events fire once for each true argument, right after the
                    // dialog is shown.
                    YouthToAdultAnalytics.track(YouthToAdultAnalyticsStep.StepComplete(6, null, null))
                    YouthToAdultConceptTracker.track(YouthToAdultConceptStep.Complete())
                }
                Unit
            }
            18 -> {
                val receiver = target as YouthToAdultConceptIntroFragment
                val adapter = receiver.adapter
                // Kind 18 rebuilds the entire intro list and then updates the adapter in one step.
                // A non-null errorMessages selects a short denied-flow layout, and null selects
                // the full offer layout.
                val items = buildList<Item<*>> {
                    if (receiver.viewModel.errorMessages != null) {
                        addAll(
                            listOf(
                                OakSpaceItem(OakSpacingSize.DOUBLE),
                                OakHeaderItem(header = OakText(R.string.youth_to_adult_concept_header_text)),
                                OakCopyTextItem(OakText(R.string.youth_to_adult_concept_details_text)),
                                YouthToAdultDeniedFlowListItem(receiver.deniedFlowClickHandler)
                            )
                        )
                    } else {
                        // The full layout starts with the image, prices and services items in that
                        // order, before any optional cards.
                        add(YouthToAdultImageViewItem(OakText(R.string.youth_to_adult_concept_intro_image_content_description)))
                        add(YouthToAdultConceptIntroPricesListItem(receiver.viewModel))
                        add(YouthToAdultConceptIntroServicesListItem(receiver.viewModel))
                        if (receiver.viewModel.isLoanWarningShown) {
                            val url = receiver.getString(R.string.youth_to_adult_concept_loan_warning_website_url)
                            // Both button callbacks capture the same URL and differ only in their
                            // integer selector, 1 for the call-to-action and 0 for the button
                            // click.
                            add(OakActionCardImageLeftItem(title = OakTextConfig(OakText(R.string.youth_to_adult_concept_loan_warning_title), null), message = OakTextConfig(OakText(R.string.youth_to_adult_concept_loan_warning_description), null), buttonText = OakTextConfig(OakText(R.string.youth_to_adult_concept_loan_warning_button), null), imageAccessibilityText = OakText(R.string.youth_to_adult_concept_loan_warning_icon_content_description), onCallToButtonAction = ButtonClickListener(receiver, url, 1), onButtonClickAction = ButtonClickListener(receiver, url, 0)))
                        }
                        if (receiver.viewModel.isLoanWarningShown) {
                            // Extra information attached to the card product of the offered concept
                            val response = receiver.viewModel.questionnaire.value
                            // Only the first included product whose code equals the literal is
                            // used. A null questionnaire value, concept, product list or match
                            // leaves info null and adds nothing.
                            val product = response?.concept?.includedProducts?.firstOrNull { includedProduct -> includedProduct.productCode == "BETMCARD" }
                            val info = product?.additionalInfo
                            val infoItems = buildList<Item<*>> {
                                // Header and description are optional, and null bullets add no
                                // bullet items. A present info therefore contributes at least the
                                // leading space item.
                                if (info != null) {
                                    add(OakSpaceItem(OakSpacingSize.DEFAULT))
                                    info.header?.let { header ->
                                        add(OakDetailHeaderItem(OakText(header)))
                                    }
                                    addAll(info.bullets?.map { bullet -> OakBulletItem(OakBulletConfig(OakText(bullet), R.color.bullet_icon_orange)) } ?: emptyList())
                                    info.description?.let { description ->
                                        add(OakCopyTextItem(OakText(description)))
                                    }
                                }
                            }
                            addAll(infoItems)
                        }
                        val viewModel = receiver.viewModel
                        // The deposit guarantee card appears if either flag is set. Its button
                        // uses ListItemHandler kind 1.
                        if (viewModel.isDepositGuaranteeShown || viewModel.isDepositGuaranteeDetailsShown) {
                            add(OakActionCardImageTopBottomItem(title = OakTextConfig(OakText(R.string.youth_to_adult_concept_intro_screen_deposit_guarantee_header_text), null), message = OakTextConfig(OakText(R.string.youth_to_adult_concept_intro_screen_deposit_guarantee_details_text), null), buttonText = OakTextConfig(OakText(R.string.youth_to_adult_concept_intro_screen_deposit_guarantee_more_about_text), null), actionCardButtonIconType = OakActionCardButtonIconType.External, onCallToButtonAction = ListItemHandler(receiver, 1), cardColour = R.color.youth_to_adult_background_apricot))
                        }
                        // The help-at-branch and personal-data blocks are always appended in the
                        // offer layout, and their links use ListItemHandler kinds 3 and 2.
                        addAll(
                            listOf(
                                OakSpaceItem(OakSpacingSize.DEFAULT),
                                OakBodyHeaderItem(OakText(R.string.youth_to_adult_concept_intro_screen_help_at_branch_header_text)),
                                OakCopyTextItem(OakText(R.string.youth_to_adult_concept_intro_screen_help_at_branch_details_text)),
                                OakLinkItem(linkType = OakLink.LinkType.EXTERNAL, text = OakText(R.string.youth_to_adult_concept_intro_screen_help_at_branch_link_text), onClick = ListItemHandler(receiver, 3))
                            )
                        )
                        addAll(
                            listOf(
                                OakSpaceItem(OakSpacingSize.DEFAULT),
                                OakBodyHeaderItem(OakText(R.string.youth_to_adult_concept_intro_screen_processing_of_personal_data_header_text)),
                                OakCopyTextItem(OakText(R.string.youth_to_adult_concept_intro_screen_processing_of_personal_data_details_text)),
                                OakLinkItem(linkType = OakLink.LinkType.EXTERNAL, text = OakText(R.string.youth_to_adult_concept_intro_screen_processing_of_personal_data_link_text), onClick = ListItemHandler(receiver, 2)),
                                OakSpaceItem(OakSpacingSize.QUAD)
                            )
                        )
                        add(OakSpaceItem(OakSpacingSize.QUAD))
                        ListItemUtils.addSpaceItem(OakSpacingSize.QUAD, 0L, 2, this)
                    }
                }
                // The adapter receives the full list in one update. When binding is null, the
                // content visibility change is skipped.
                adapter.update(items)
                receiver.binding?.let { binding ->
                    binding.content.visibility = if (receiver.viewModel.errorMessages != null) View.GONE else View.VISIBLE
                }
                // The first error's code is converted with toString on a nullable value. An empty
                // error list or a null code therefore produces the string "null" rather than a
                // fallback.
                val errorCode = if (receiver.viewModel.errorMessages != null) {
                    receiver.viewModel.errorMessages?.getErrors()?.firstOrNull()?.code.toString()
                } else {
                    "Y2A_SUCCESS"
                }
                // The same code string goes to both trackers, so "Y2A_SUCCESS" marks the offer
                // layout and anything else marks the error layout.
                YouthToAdultAnalytics.track(YouthToAdultAnalyticsStep.StepO(errorCode, true))
                YouthToAdultConceptTracker.track(YouthToAdultConceptStep.Information(errorCode))
                Unit
            }
            19 -> {
                val receiver = target as LegacyNetworkLayerInitializer
                // Kind 19 ignores the argument and returns the readiness result of the
                // initializer's network layer directly.
                receiver.netLegacyInit.isReady()
            }
            20 -> {
                val receiver = target as CollateralDetailsFragment
                // Kind 20 builds the collateral view model from navigation arguments, a feature
                // flag and a link lookup. The flag and link keys are passed exactly as written.
                val collateral = receiver.navArgsLazy.value.collateral
                val accountId = receiver.navArgsLazy.value.accountId
                val isMoveMyHomeVisible = featureFlags.isEnabled("sb-8621_Fastighetsbyran_Leads")
                val hasMoreBaseInfoLink = TdeLinkProvider.hasLink("LendingMortgageMoreBaseInfo")
                CollateralDetailsViewModel(CollateralDetailsState(collateral, hasMoreBaseInfoLink, accountId, isMoveMyHomeVisible))
            }
            21 -> {
                val receiver = target as HistoricalPaymentsFragment
                // Kinds 21, 22, 25 and 26 are view model factories that only read the fragment's
                // navigation arguments.
                HistoricalPaymentsViewModel(receiver.navArgs.value.accountId)
            }
            22 -> {
                val receiver = target as LoanDetailsFragment
                LoanDetailsViewModel(receiver.navArgs.value.loan)
            }
            23 -> {
                val receiver = target as PMFDisbursementAdapter
                // Kind 23 passes the rating straight to the adapter's rating callback. The
                // argument must be a non-null Int.
                receiver.onFeedbackRating.invoke(it as Int)
                Unit
            }
            24 -> {
                val state = it as PMFDisbursementState
                val receiver = target as PMFDisbursementAction
                // Kind 24 casts the action to OnFeedbackResult and stores its isPositive value as
                // feedbackSent. Any other action subtype throws.
                state.copy(feedbackSent = (receiver as PMFDisbursementAction.OnFeedbackResult).isPositive)
            }
            25 -> {
                val receiver = target as PMFPreparedDocumentsFragment
                PMFPreparedDocumentsViewModel(applicationId = receiver.navArgs.value.applicationId)
            }
            26 -> {
                val receiver = target as MortgageCommitmentFragment
                MortgageCommitmentViewModel(receiver.navArgsLazy.value.accountId)
            }
            27 -> {
                val loan = it as Loan
                val receiver = target as ActiveMortgageCommitmentSection
                // Kind 27 builds one list item per loan. Its click listener captures the section
                // and that loan, with selector 0.
                OakListItem(textConfig = TextConfigFactory.textConfig(R.string.loan_overview_active_mortgage_commitment_item), onClick = MortgageCommitmentClickListener(receiver, loan, 0))
            }
            28 -> {
                val receiver = target as DecreaseOfAmortisationSection
                // Kind 28 builds the decrease-of-amortisation card. Its apply button routes to
                // ToolbarNavigationListener kind 27 with the section as its target.
                OakActionCardImageRightItem(title = OakText(R.string.loan_overview_doa_header), description = OakText(R.string.loan_overview_doa_description), titleStyle = OakActionCardImageRight.TitleStyle.ORANGE, actionCardStyle = R.style.OakActionCardImageRight_Apricot, actionButtonText = OakText(R.string.generic_apply), onActionButtonClicked = ToolbarNavigationListener(receiver, 27))
            }
            else -> {
                // Every unlisted kind lands here and must carry a LoanOverviewState. It returns
                // the empty-loans Section: a header and one item for the corporate app, otherwise
                // spacing around a no-result message.
                val receiver = target as LoanOverviewState
                if (receiver.isCorporateApp) {
                    Section(OakHeaderItem(R.string.loan_overview_corporate_loans_header), listOf(OakListItem(textConfig = TextConfigFactory.textConfig(R.string.loan_overview_corporate_no_loans_title))))
                } else {
                    Section(null, listOf(OakSpaceItem(OakSpacingSize.DOUBLE), OakSpaceItem(OakSpacingSize.QUAD), OakSpaceItem(OakSpacingSize.QUAD), OakSearchFeedbackItem(type = OakSearchFeedback.Type.NO_RESULT, header = OakText(R.string.loan_overview_no_loans_title), message = OakText(R.string.loan_overview_no_loans_description)), OakSpaceItem(OakSpacingSize.DOUBLE)))
                }
            }
        }
    }
}
