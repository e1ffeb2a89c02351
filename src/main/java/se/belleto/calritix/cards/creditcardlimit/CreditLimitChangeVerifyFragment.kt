/*
 * Shows the last step of a credit limit change: a read-only summary of the entered request, a
 * terms checkbox, and Cancel and Continue buttons. It shares an activity-scoped view model with
 * other screens. Each emitted ui state is drawn into the summary and terms sections. Each
 * CreditLimitChangeResult effect becomes a result dialog. Continue only sends SendRequest; the
 * outcome comes back later as an effect, and closing the dialog sets RESULT_OK and finishes the
 * activity. The binding exists only between onViewCreated and onDestroyView, so later uses go
 * through a null check.
 */
package se.belleto.calritix.cards.creditcardlimit

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch
import java.util.Objects
import textconfig.TextConfigFactory
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.accessibility.scrollToSection
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.cards.creditcardlimit.format.CreditLimitFormatter
import se.belleto.calritix.cards.creditcardlimit.model.CreditLimitChangeStatus
import se.belleto.calritix.cards.creditcardlimit.ui.DecisionDialog
import se.belleto.calritix.cards.creditcardlimit.ui.EntercardCustomerServiceMessage
import se.belleto.calritix.cards.creditcardlimit.viewmodel.CreditLimitChangeAction
import se.belleto.calritix.cards.creditcardlimit.viewmodel.CreditLimitChangeUiState
import se.belleto.calritix.cards.creditcardlimit.viewmodel.CreditLimitChangeViewModel
import se.belleto.calritix.cards.creditcardlimit.viewmodel.CreditLimitEffect
import se.belleto.calritix.cards.extensions.setupCardsRecyclerView
import se.belleto.calritix.cards.overview.details.debit.addItem
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.navigateUp
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.lib.accessibility.oak.MaxValueConfig
import se.belleto.calritix.lib.cardscommon.section.ErrorSection
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakOverviewSummaryItem
import se.belleto.calritix.ui.listitems.OakPageTitleStepsItem
import se.belleto.calritix.ui.listitems.OakSelectionItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OnItemClickConfig
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.SelectionConfig
import se.belleto.calritix.ui.listitems.SelectionType
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

class CreditLimitChangeVerifyFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {
    /**
     * Scoped to the activity, so this fragment reads the same request state as any other fragment
     * of that activity using this view model.
     */
    private val viewModel: CreditLimitChangeViewModel by activityViewModels()
    private val errorSection = ErrorSection()
    /**
     * These sections are created once per fragment and added to each new adapter. handleUiState
     * changes their contents in place, so their position in the list never moves.
     */
    private val summarySection = Section()
    private val termsSection = Section()
    /**
     * Set once the adapter is in place and cleared in onDestroyView. State updates that run
     * without a view skip the loading indicator and the scroll.
     */
    private var binding: FragmentRecyclerViewWithToolbarBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)

        binding.toolbar.setupToolbar(OakText(R.string.card_change_credit_limit_title)) { navigateUp() }

        val recyclerView = binding.recyclerView
        val adapter = GroupAdapter<GroupieViewHolder>()

        // The order of these adds is the order on screen: error banner, step title, summary,
        // terms, buttons, spacing, customer service message, spacing.
        adapter.add(errorSection)
        adapter.add(
            OakPageTitleStepsItem(
                step = 3,
                maxStep = 3,
                titleText = OakText(R.string.card_change_credit_limit_verify),
            )
        )

        adapter.add(summarySection)
        adapter.add(termsSection)

        // Cancel goes back without sending anything. Continue asks the view model to send the
        // request, and the result arrives through the effects flow that observeEffect collects.
        adapter.add(
            OakButtonsItem(
                combination = Combination.TEXT_PRIMARY,
                secondaryButton = ButtonConfig(
                    text = OakText(R.string.generic_cancel),
                    onClick = { navigateUp() }
                ),
                primaryButton = ButtonConfig(
                    text = OakText(R.string.generic_continue),
                    onClick = { viewModel.handleAction(CreditLimitChangeAction.SendRequest) }
                )
            )
        )

        adapter.add(
            OakSpaceItem(size = OakSpacingSize.DOUBLE)
        )

        val context = requireContext()
        adapter.add(
            EntercardCustomerServiceMessage.createCustomerServiceMessage(context)
        )
        adapter.add(OakSpaceItem(size = OakSpacingSize.DOUBLE))

        recyclerView.adapter = adapter
        recyclerView.setupCardsRecyclerView()

        // Stored before the collectors start, because a state collected at once calls
        // handleUiState, which reads this binding for the loading indicator and the scroll.
        this.binding = binding

        observeState()
        observeEffect()

        // A result dialog made again with the screen has lost its callback; it is set again here.
        when (val dialog = parentFragmentManager.findFragmentByTag("OAK_CONFIRMATION_DIALOG")) {
            is DecisionDialog -> dialog.onDone = ::setResultAndFinish
            is OakConfirmationDialog -> dialog.confirmListener = OakConfirmationDialog.OakConfirmationDialogListener { setResultAndFinish() }
        }
    }

    /**
     * Clears the binding so the destroyed view is not held while the fragment itself stays alive.
     */
    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    /**
     * Draws every state from uiState. The job runs in the view lifecycle scope, so it ends when
     * the view is destroyed and starts again with the next view.
     */
    private fun observeState() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.collectLatest { state ->
                handleUiState(state)
            }
        }
    }

    /**
     * Only CreditLimitChangeResult effects reach handleEffect; filterIsInstance drops every other
     * effect type for this collector.
     */
    private fun observeEffect() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.effects
                .filterIsInstance<CreditLimitEffect.CreditLimitChangeResult>()
                .collectLatest { effect ->
                    handleEffect(effect)
                }
        }
    }

    /**
     * Rebuilds the whole summary from the current request on each state. Each row is added even
     * when its request field is null, so the number and order of rows stay the same.
     */
    private fun handleUiState(state: CreditLimitChangeUiState) {
        val request = state.request

        val items = buildList<Item<*>> {
            // Limit and income are shown through plain toString with no formatting here. A null
            // value is passed on as null rather than as text.
            add(
                createTextListItem(
                    labelResId = R.string.card_change_credit_limit_new_limit,
                    valueText = request.requestedCreditLimit?.toString(),
                )
            )
            add(
                createTextListItem(
                    labelResId = R.string.card_change_credit_limit_monthly_income,
                    valueText = request.monthlyIncomeBeforeTax?.toString(),
                )
            )
            add(
                createValueListItem(
                    labelResId = R.string.card_change_credit_limit_employment,
                    valueResId = request.employmentType?.textResId,
                )
            )
            add(
                createValueListItem(
                    labelResId = R.string.card_change_credit_limit_housing,
                    valueResId = request.housingType?.textResId,
                )
            )
            // Household counts go through CreditLimitFormatter only when present; a null count
            // stays null.
            add(
                createTextListItem(
                    labelResId = R.string.card_change_credit_limit_adults_in_household,
                    valueText = request.numberOfAdultsInHousehold?.let(CreditLimitFormatter::formatHouseholdCount),
                )
            )
            add(
                createTextListItem(
                    labelResId = R.string.card_change_credit_limit_children_in_household,
                    valueText = request.numberOfChildrenInHousehold?.let(CreditLimitFormatter::formatHouseholdCount),
                )
            )

            // Terms heading with an empty label. It is followed by a PDF row that opens the terms
            // link through an ACTION_VIEW intent.
            add(
                OakOverviewSummaryItem(
                    label = OakText(),
                    value = OakText(R.string.card_change_credit_limit_terms_and_approval),
                    details = OakText(R.string.card_change_credit_limit_terms_info),
                )
            )

            add(
                OakListItem(
                    leftDrawable = R.drawable.oak_ic_pdf,
                    firstLineConfig = TextConfig(OakText(R.string.cards_terms_and_conditions), null),
                    onItemClick = {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.card_change_credit_limit_terms_link))))
                    }
                )
            )
        }

        // Passing true turns on move detection, so Groupie diffs the new rows against the shown
        // ones instead of replacing them all.
        summarySection.update(items, true)
        binding?.loadingIndicator?.visibility = if (state.loading) View.VISIBLE else View.GONE
        // The error text exists only while termsError is set. Null means the checkbox shows no
        // error and the list does not scroll.
        addTermsSelection(
            OakText(R.string.card_change_credit_limit_terms_not_accepted).takeIf { state.termsError },
            state.termsAccepted
        )
    }

    /**
     * Maps each result status to one dialog and shows it under a fixed tag. onViewCreated looks up
     * the same tag to reattach the callback after the screen is recreated, so the two strings must
     * stay equal.
     */
    private fun handleEffect(effect: CreditLimitEffect.CreditLimitChangeResult) {
        val decisionDialog = when (effect.status) {
            CreditLimitChangeStatus.ACCEPTED -> {
                // The limit comes from the view model's current state when the effect arrives, not
                // from the effect itself.
                val requestedLimit = viewModel.uiState.value.request.requestedCreditLimit
                val message = getString(R.string.card_change_credit_limit_result_accepted_explanation, requestedLimit)

                OakConfirmationDialog.newInstance(
                    OakConfirmationDialog.TextConfig(OakText(R.string.card_change_credit_limit_result_accepted_title), null),
                    OakConfirmationDialog.TextConfig(OakText(), null),
                    OakConfirmationDialog.TextConfig(OakText(), null),
                    OakConfirmationDialog.TextConfig(OakText(message), null),
                    OakConfirmationDialog.TextConfig(OakText(R.string.oak_generic_done), null),
                    null,
                ).apply {
                    // Cannot be dismissed, so the only way out is the done button, which finishes
                    // the activity instead of returning to this screen.
                    isCancelable = false
                    confirmListener = OakConfirmationDialog.OakConfirmationDialogListener { setResultAndFinish() }
                }
            }
            // The other statuses use DecisionDialog with only a title, a body and the same
            // finishing callback.
            CreditLimitChangeStatus.PENDING -> {
                DecisionDialog(
                    titleResId = R.string.card_change_credit_limit_result_pending_title,
                    contentResId = R.string.card_change_credit_limit_result_pending_explanation,
                    onDone = ::setResultAndFinish,
                )
            }
            CreditLimitChangeStatus.CANCELLED -> {
                DecisionDialog(
                    titleResId = R.string.card_change_credit_limit_result_cancelled_title,
                    contentResId = R.string.card_change_credit_limit_result_cancelled_explanation,
                    onDone = ::setResultAndFinish,
                )
            }
            CreditLimitChangeStatus.DECLINED -> {
                DecisionDialog(
                    titleResId = R.string.card_change_credit_limit_result_declined_title,
                    contentResId = R.string.card_change_credit_limit_result_declined_explanation,
                    onDone = ::setResultAndFinish,
                )
            }
            CreditLimitChangeStatus.FAILED -> {
                DecisionDialog(
                    titleResId = R.string.card_change_credit_limit_result_failed_title,
                    contentResId = R.string.card_change_credit_limit_result_failed_explanation,
                    onDone = ::setResultAndFinish,
                )
            }
        }

        decisionDialog.show(parentFragmentManager, "OAK_CONFIRMATION_DIALOG")
    }

    /**
     * Sets RESULT_OK whatever the status was, then finishes the activity. It does nothing if the
     * fragment has no activity.
     */
    private fun setResultAndFinish() {
        activity?.run {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * Runs on every state. It builds the checkbox from termsAccepted and shows the error text if
     * one is given.
     */
    private fun addTermsSelection(
        errorText: OakText?,
        termsAccepted: Boolean
    ) {
        val termsListItem = OakSelectionItem(
            selectionConfig = SelectionConfig(
                type = SelectionType.LEFT_CHECKBOX,
                isSelected = termsAccepted,
            ),
            onItemClickConfig = OnItemClickConfig(OakText(R.string.cards_terms_and_conditions_accept)) {
                // The click only sends ToggleTerms. The checked state on screen changes when the
                // next ui state comes back.
                viewModel.handleAction(CreditLimitChangeAction.ToggleTerms)
            },
            firstLineConfig = TextConfig(OakText(R.string.cards_terms_and_conditions_accept), null),
            contentDescription = null,
            errorMessages = listOfNotNull(errorText),
            itemId = Objects.hash(OakSelectionItem::class.java, R.string.cards_terms_and_conditions_accept).toLong(),
        )

        termsSection.addItem(termsListItem)

        // Scrolling depends only on the error, so every state that still carries termsError
        // scrolls to the terms section again.
        val shouldFocusTermsCheckbox = errorText != null

        if (shouldFocusTermsCheckbox) {
            binding?.recyclerView?.scrollToSection(termsSection, 500L)
        }
    }

    /**
     * Row builders for the summary, each with a label on the left and an optional value on the
     * right.
     */
    companion object {
        /**
         * A null valueResId leaves out the right value entirely instead of showing an empty one.
         */
        private fun createValueListItem(
            @StringRes labelResId: Int,
            @StringRes valueResId: Int?,
        ): OakListItem {
            return OakListItem(
                firstLineConfig = TextConfigFactory.fromResId(labelResId),
                rightValueConfig = valueResId?.let { MaxValueConfig(OakText(it)) },
            )
        }

        /**
         * The value text, which may be null, is handed to ListItemUtils to build the right value.
         */
        private fun createTextListItem(
            @StringRes labelResId: Int,
            valueText: String?,
        ): OakListItem {
            return OakListItem(
                firstLineConfig = TextConfigFactory.fromResId(labelResId),
                rightValueConfig = ListItemUtils.createValueConfig(valueText = valueText),
            )
        }
    }
}
