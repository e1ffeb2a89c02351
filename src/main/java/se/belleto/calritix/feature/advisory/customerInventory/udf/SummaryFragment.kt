/*
 * Shows a read-only summary of the inventory data for one advice type and lets the user move on to
 * the question screens to change it. The fragment owns the binding and the list adapter. It
 * launches two collectors on the view lifecycle. SummaryFragmentStateCollector rebuilds the
 * adapter from each state and calls back into updateSubmitVisibility, while
 * SummaryFragmentEffectCollector handles one-off effects and reads navArgs from here. Loading is
 * requested with SummaryAction.LoadData on resume, and again whenever a question flow returns a
 * result under the key returnToSummaryFromQuestion. navigateToQuestions is reached from the submit
 * button, from the toolbar menu item, and from onResume when there is nothing stored yet.
 */
package se.belleto.calritix.feature.advisory.customerInventory.udf

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.advisory.customerInventory.InventoryAdviceType
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.EconomyQuestion
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.EconomyQuestions
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.EconomySummary
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.EconomyType
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.ExpenseType
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.IncomeQuestion
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.LoadState
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.Loss
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.Profit
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.RelationType
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.SummaryAction
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.SummarySectionData
import se.belleto.calritix.feature.advisory.customerInventory.udf.extensions.trackButtonClick
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.AccommodationQuestion
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.AccommodationTypeUiModel
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.BufferQuestion
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.ChildUiModel
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.CivilStatusTypeUiModel
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.CivilStatusUiModel
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.EconomyAccountTypeUiModel
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.HouseholdQuestion
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.InventoryStateType
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.LiabilityExternalTypeUiModel
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.LoanUiModel
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.LoansQuestion
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.PlaceUiModel
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.RelationTypeUiModel
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.SavingUiModel
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.SavingsQuestion
import se.belleto.calritix.feature.advisory.databinding.FragmentRecyclerViewWithToolBarAndButtonBinding
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty

/**
 * The layout provides the toolbar, the recycler view, the loading indicator and the submit button
 * that this class and its state collector touch.
 */
internal class SummaryFragment : Fragment(R.layout.fragment_recycler_view_with_tool_bar_and_button) {
    /**
     * Set in onViewCreated and cleared in onDestroyView, so it is null whenever no view exists;
     * that is why every access goes through a safe call.
     */
    private var binding: FragmentRecyclerViewWithToolBarAndButtonBinding? = null
    /** Read by the effect collector too. */
    val navArgs: SummaryFragmentArgs by navArgs()
    /**
     * Created once per fragment instance rather than per view, so it survives view recreation. It
     * is reattached to the new recycler view in onViewCreated, and the state collector clears and
     * refills it on each state.
     */
    val adapter = GroupAdapter<GroupieViewHolder>()

    /**
     * Scoped to this fragment and built by InventoryAdviceSummaryViewModel.Factory, so its state,
     * including the loadState that onResume inspects, outlives view recreation.
     */
    val viewModel by viewModels<InventoryAdviceSummaryViewModel>(
        factoryProducer = { InventoryAdviceSummaryViewModel.Factory }
    )

    /**
     * Suspends for as long as the calling coroutine lives, feeding every state into a collector
     * built around the binding passed in when it was launched.
     */
    private suspend fun collectState(binding: FragmentRecyclerViewWithToolBarAndButtonBinding?) {
        viewModel.state.collect(SummaryFragmentStateCollector(binding, this))
    }

    /**
     * Suspends for as long as the calling coroutine lives, handing each effect to a collector that
     * keeps a reference to this fragment.
     */
    private suspend fun collectEffect() {
        viewModel.effect.collect(SummaryFragmentEffectCollector(this))
    }

    /**
     * Called by the state collector after it renders ESG, economy or pension data. For those three
     * types the button is shown and opens the question flow; any other type hides it. Nothing
     * changes while binding is null.
     */
    fun updateSubmitVisibility() {
        when (navArgs.inventoryAdviceType) {
            InventoryAdviceType.ESG,
            InventoryAdviceType.ECONOMY,
            InventoryAdviceType.PENSION,
            -> {
                binding?.summarySubmitButton?.visibility = View.VISIBLE
                binding?.summarySubmitButton?.setOnClickListener {
                    navigateToQuestions(navArgs.inventoryAdviceType)
                }
            }

            else -> binding?.summarySubmitButton?.visibility = View.GONE
        }
    }

    /**
     * Records a click event for the current advice type, then routes by type. ECONOMY gets an
     * EconomyQuestions argument prefilled from the loaded summary, PENSION opens its own screen
     * with no argument, and every other type opens the generic question screen with the type.
     * Tracking reads navArgs while routing reads the parameter; every caller here passes
     * navArgs.inventoryAdviceType, so the two agree.
     */
    fun navigateToQuestions(type: InventoryAdviceType) {
        // click tracking
        val clickTracking = when (navArgs.inventoryAdviceType) {
            InventoryAdviceType.ESG -> R.string.sni_advisory_data_click_tracking_advisory_esg_update

            InventoryAdviceType.ECONOMY -> R.string.sni_advisory_data_click_tracking_advisory_economy_update

            InventoryAdviceType.PENSION -> R.string.sni_advisory_data_click_tracking_advisory_pension_update

            InventoryAdviceType.RISK -> R.string.sni_advisory_data_click_tracking_advisory_risk_update

            else -> R.string.generic_empty
        }
        // Tracking fires before any navigation; types other than the four listed pass
        // R.string.generic_empty.
        trackButtonClick(clickTracking)

        when (type) {
            InventoryAdviceType.ECONOMY -> {
                // If the state holds no economy data, for example when onResume navigates before
                // anything has loaded, a default-constructed EconomySummary is used instead.
                val summary = (viewModel.state.value.summary as? SummarySectionData.EconomySummaryData)?.summary ?: EconomySummary()
                // Civil status is matched by enum constant name between the domain and UI enums,
                // and a name with no UI counterpart becomes UNIDENTIFIED. Only CHILD relations are
                // passed on, the same filter the summary list applies.
                val customerInformation = EconomyQuestion(
                    false,
                    type = EconomyType.HOUSEHOLD,
                    data = HouseholdQuestion(
                        maritalStatus = CivilStatusUiModel(
                            id = summary.customerInformation.id,
                            type = CivilStatusTypeUiModel.entries.find { it.name == summary.customerInformation.civilStatus.name }
                                ?: CivilStatusTypeUiModel.UNIDENTIFIED
                        ),
                        children = summary.children
                            .filter { it.relationType == RelationType.CHILD }
                            .map { child -> ChildUiModel(child.id, RelationTypeUiModel.fromName(child.relationType.name), child.name) }
                    )
                )
                // Each accommodation is copied field by field into a PlaceUiModel, with its type
                // mapped by enum name through fromName.
                val accommodation = EconomyQuestion(
                    false,
                    type = EconomyType.ACCOMMODATIONS,
                    data = AccommodationQuestion(
                        places = summary.accommodations.map { place ->
                            val placeUiModel = PlaceUiModel(
                                place.id,
                                place.isPrimary,
                                AccommodationTypeUiModel.fromName(place.type.name),
                                place.value,
                                place.fee
                            )
                            placeUiModel
                        })
                )
                // The account type is found by comparing each UI type's localized text with the
                // asset's kind string, so the match follows the current string resources; no match
                // gives UNIDENTIFIED. The account number becomes the id.
                val savings = EconomyQuestion(
                    false,
                    type = EconomyType.SAVINGS,
                    data = SavingsQuestion(
                        summary.assets.assetsDetails.map {
                            SavingUiModel(
                                id = it.accountNumber,
                                amount = it.balance,
                                accountType = EconomyAccountTypeUiModel.entries.find { type -> ResourcesUtil.getString(type.text) == it.kind } ?: EconomyAccountTypeUiModel.UNIDENTIFIED,
                            )
                        },
                        summary.assets.assetsBalance
                    )
                )
                // External liabilities become loans, with their type mapped by enum name; the
                // total liabilities balance travels alongside the list.
                val loans = EconomyQuestion(
                    false,
                    type = EconomyType.LOANS,
                    data = LoansQuestion(
                        summary.liabilities.liabilitiesExternal.map {
                            LoanUiModel(
                                id = it.id,
                                type = LiabilityExternalTypeUiModel.fromName(it.type.name),
                                amount = it.debt
                            )
                        },
                        summary.liabilities.liabilitiesBalance
                    )
                )
                // Every income becomes a Profit in SEK with an empty document id. Only the first
                // listed expense is carried as the Loss. With no expenses, the Loss has an empty
                // document id, ExpenseType.UNIDENTIFIED and an amount of -1.0.
                val income = EconomyQuestion(
                    false,
                    type = EconomyType.INCOMES,
                    data = IncomeQuestion(
                        // The bank's estimate of the expenses, which the incomes step shows (with none it shows nothing).
                        summary.estimatedExpenses?.let { Loss("", ExpenseType.SPECIFIED_TOTAL, it, "SEK") },
                        summary.income.map {
                            Profit(
                                documentId = "",
                                type = it.incomeType,
                                amount = it.value,
                                currency = "SEK"
                            )
                        },
                        Loss(
                            documentId = summary.expenses.firstOrNull()?.let { it.description }
                                ?: "",
                            type = summary.expenses.firstOrNull()?.let { it.incomeType }
                                ?: ExpenseType.UNIDENTIFIED,
                            amount = summary.expenses.firstOrNull()?.let { it.value } ?: -1.0,
                            currency = "SEK"
                        )
                    )
                )
                // The buffer's text is passed as the id, bufferExists as the answer and
                // monthlyExpenses as the amount.
                val buffer = EconomyQuestion(
                    false,
                    type = EconomyType.BUFFER,
                    data = BufferQuestion(
                        id = summary.buffers.bufferText,
                        answer = summary.buffers.bufferExists,
                        amount = summary.buffers.monthlyExpenses
                    )
                )
                // The six questions are listed in a fixed order, and the whole set is passed as
                // the navigation argument.
                val economicState = EconomyQuestions(
                    economyQuestion = listOf(
                        customerInformation,
                        accommodation,
                        savings,
                        loans,
                        income,
                        buffer,
                    )
                )
                navigate(SummaryFragmentDirections.toEconomyQuestionsFragment(economicState))
            }

            // The pension's questions read the answers the bank keeps (the summary's form of them was handed here).
            InventoryAdviceType.PENSION -> navigate(SummaryFragmentDirections.toPensionQuestionsFragment())

            else -> navigate(SummaryFragmentDirections.toQuestionsFragment(navArgs.inventoryAdviceType))
        }
    }

    /**
     * Binds the existing view, sets up the toolbar title and up navigation, adds the update
     * action, attaches the adapter and starts the collectors.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val res = FragmentRecyclerViewWithToolBarAndButtonBinding.bind(view)
        binding = res
        val toolbar = res.toolbar
        toolbar.setupToolbar(toOakTextOrEmpty(navArgs.inventoryAdviceType.title)) {
            findNavController().navigateUp()
        }

        // The menu item runs the same navigation as the submit button and is added for every
        // advice type, including those whose button is hidden.
        toolbar.menu?.let {
            it.add(R.string.sni_advisory_data_Summary_update)?.setOnMenuItemClickListener { _ ->
                navigateToQuestions(navArgs.inventoryAdviceType)
                true }?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }

        res.recyclerView.adapter = adapter

        // Both collectors run as children of the view lifecycle scope, so they stop when the view
        // is destroyed and start again with the next view. binding is assigned above first, so the
        // state collector receives the live binding.
        viewLifecycleOwner.lifecycleScope.launch {
            launch { collectState(binding) }
            launch { collectEffect() }
        }

        // The callback is tied to the view's lifecycle and is removed when the view is
        // destroyed.
        requireActivity()
            .onBackPressedDispatcher
            .addCallback(viewLifecycleOwner) { findNavController().navigateUp() }

        // A result under this key, sent when a question screen returns, triggers a fresh load for
        // the same advice type.
        setFragmentResultListener("returnToSummaryFromQuestion") { _, _ ->
            viewModel.onAction(SummaryAction.LoadData(navArgs.inventoryAdviceType))
        }
    }

    /**
     * While loadState is UNKNOWN, a stored inventory state of UNIDENTIFIED or NO_DATA sends the
     * user straight to the questions and skips loading. Otherwise data is reloaded on every resume
     * unless loadState is PAUSE. For example, UNKNOWN with NO_DATA navigates, UNKNOWN with any
     * other stored state loads, and PAUSE does neither.
     */
    override fun onResume() {
        super.onResume()
        if (viewModel.state.value.loadState == LoadState.UNKNOWN) {
            if (navArgs.inventoryStateType == InventoryStateType.UNIDENTIFIED || navArgs.inventoryStateType == InventoryStateType.NO_DATA) {
                navigateToQuestions(navArgs.inventoryAdviceType)
                return
            }
        }
        if (viewModel.state.value.loadState != LoadState.PAUSE) {
            viewModel.onAction(SummaryAction.LoadData(navArgs.inventoryAdviceType))
        }
    }

    /**
     * Cleared before super so that no reference to the destroyed view is kept; the adapter itself
     * is kept for the next view.
     */
    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }
}
