/*
 * Walks the customer through the economy questions one step at a time, showing only the current
 * step's section in a single adapter. The questions and the step index live in
 * EconomyQuestionViewModel: they are seeded once from the `economicState` argument, and every
 * change to the questions redraws the page through render. A section's Continue calls the matching
 * save method on the view model; the saved observer then moves on with next, or shows an error
 * dialog. Rows added, changed or removed on child pages come back as fragment results and are
 * handed to the view model's update methods.
 */
package se.belleto.calritix.feature.advisory.customerInventory.udf

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.advisory.customerInventory.data.model.ExpenseEstimateResponse
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.EconomyQuestion
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.EconomyQuestions
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.EconomyType
import se.belleto.calritix.feature.advisory.customerInventory.udf.extensions.showAlertDialog
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.AccommodationQuestion
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.AccommodationTypeUiModel
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.ChildUiModel
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.ChipUnit
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.CivilStatusTypeUiModel
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.LoanUiModel
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.LoansQuestion
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.PlaceUiModel
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.RelationTypeUiModel
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.SavingUiModel
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.SavingsQuestion
import se.belleto.calritix.feature.advisory.customerInventory.udf.section.EconomyQuestionAccommodationSection
import se.belleto.calritix.feature.advisory.customerInventory.udf.section.EconomyQuestionBufferSection
import se.belleto.calritix.feature.advisory.customerInventory.udf.section.EconomyQuestionHouseholdSection
import se.belleto.calritix.feature.advisory.customerInventory.udf.section.EconomyQuestionIncomeSection
import se.belleto.calritix.feature.advisory.customerInventory.udf.section.EconomyQuestionLoansSection
import se.belleto.calritix.feature.advisory.customerInventory.udf.section.EconomyQuestionSavingsSection
import se.belleto.calritix.ui.utils.OakText

/**
 * The economy questions (`economyQuestionFragment`, argument `economicState`): one step at a time, each step's
 * answers kept by the bank on its Continue; after the last step the hub is told (`returnToSummaryFromQuestion`) and
 * shown again. The steps: the household (civil status, children), the homes, the savings and the loans elsewhere
 * (each row given on its edit page), the incomes (salary, benefits, monthly expenses) and the buffer (yes or no).
 */
class EconomyQuestionFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    /**
     * Scoped to this fragment, so the questions, the step, and the pending saved and
     * expenseEstimate results survive a configuration change.
     */
    private val viewModel by viewModels<EconomyQuestionViewModel>()
    /**
     * Holds exactly one section at a time; render swaps it with update whenever the step or the
     * questions change.
     */
    private val adapter = GroupAdapter<GroupieViewHolder>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Seeding only while the view model has no questions keeps answers edited before a
        // recreation from being overwritten by the original arguments.
        if (viewModel.questions.value == null) {
            val questions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requireArguments().getParcelable("economicState", EconomyQuestions::class.java)
            } else {
                @Suppress("DEPRECATION")
                requireArguments().getParcelable("economicState")
            }
            // A missing argument becomes an empty list rather than null, so the seeding above is
            // not repeated; with zero questions next computes a count of 0 and returns straight to
            // the hub.
            viewModel.questions.value = questions ?: EconomyQuestions(emptyList())
        }

        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        // Back in the toolbar leaves without saving and without sending the hub a result.
        binding.toolbar.setupToolbar(OakText(R.string.sni_advisory_data_hub_economy_header)) { findNavController().navigateUp() }
        binding.recyclerView.adapter = adapter

        // Observing with viewLifecycleOwner drops these observers when the view is destroyed, so a
        // recreated view does not register them twice.
        viewModel.isLoading.observe(viewLifecycleOwner) { binding.loadingIndicator.isVisible = it }
        // Any change to the questions, including the edits from child pages, redraws the current
        // step.
        viewModel.questions.observe(viewLifecycleOwner) { render() }
        // LiveData replays its last value to a new observer, so each result is set back to null
        // once handled; otherwise a view recreation would advance the step again or repeat the
        // dialog.
        viewModel.saved.observe(viewLifecycleOwner) { result ->
            when (result) {
                null -> Unit
                is RepoResult.Success -> {
                    // Cleared before next(), so the replay after a recreation sees null and stays
                    // put.
                    viewModel.saved.value = null
                    next()
                }
                is RepoResult.Error -> {
                    // Cleared before the dialog is shown, so the dialog appears once per failed
                    // save.
                    viewModel.saved.value = null
                    showAlertDialog(
                        getString(R.string.error_dialog_title),
                        result.errorMessage() ?: getString(R.string.network_unknown_internal_error)
                    )
                }
            }
        }

        // Same one-shot pattern as saved: the null written below is ignored by the early return.
        viewModel.expenseEstimate.observe(viewLifecycleOwner) { result ->
            if (result == null) return@observe
            viewModel.expenseEstimate.value = null
            when (result) {
                is RepoResult.Success -> showExpenseHelp(result.data)
                is RepoResult.Error -> showAlertDialog(
                    getString(R.string.error_dialog_title),
                    result.errorMessage() ?: getString(R.string.network_unknown_internal_error)
                )
            }
        }

        // The add-child page's answer: "add" a new child, "save" a new name, "remove" the child.
        setFragmentResultListener("returnToHouseholdFromAddChild") { _, bundle ->
            val name = bundle.getString("newChildName").orEmpty()
            // Missing keys become empty strings. A new child therefore gets an empty name, and an
            // empty id matches no existing child.
            val id = bundle.getString("newChildId").orEmpty()
            // "add" builds an id from NEW_CHILD, the child count plus one and System.nanoTime.
            // With two children it is NEW_CHILD + "3-" + the nanoTime value. The nanoTime part
            // keeps ids distinct after a removal makes the count repeat. "save" renames the child
            // whose id matches, "remove" drops it, and any other or missing action leaves the list
            // as it was.
            viewModel.updateHousehold { household ->
                val children = when (bundle.getString("childAction")) {
                    "add" -> household.children + ChildUiModel(
                        EconomyQuestionViewModel.NEW_CHILD + (household.children.size + 1) + "-" + System.nanoTime(),
                        RelationTypeUiModel.CHILD,
                        name
                    )
                    "save" -> household.children.map { if (it.id == id) it.copy(name = name) else it }
                    "remove" -> household.children.filter { it.id != id }
                    else -> household.children
                }
                // Only the children change; the rest of the household, such as marital status, is
                // kept.
                household.copy(children = children)
            }
        }
        // The edit pages' answers: "ADD" a new row, "SAVE" a changed one, "REMOVE" it ("BACK": nothing).
        setFragmentResultListener("returnToHouseholdFromEditAccommodation") { _, bundle ->
            val place = bundle.item<PlaceUiModel>() ?: return@setFragmentResultListener
            // Only the accommodations question is rewritten; the other steps' answers stay as they
            // are.
            viewModel.update<AccommodationQuestion>(EconomyType.ACCOMMODATIONS) {
                // New places arrive with an empty id, built by the chip and row handlers below,
                // and ADD replaces it. With two places the new id is NEW_CHILD + "2-" + nanoTime.
                // SAVE and REMOVE match by id, so an id that matches no row leaves the list
                // unchanged, as do BACK and a missing action.
                it.copy(places = edited(it.places, bundle, place, { item -> item.id }, { item, id -> item.copy(id = id) }))
            }
        }
        // Same flow as the accommodations, applied to the savings question's items.
        setFragmentResultListener("returnToHouseholdFromEditSavings") { _, bundle ->
            val saving = bundle.item<SavingUiModel>() ?: return@setFragmentResultListener
            // ADD, SAVE and REMOVE work on SavingsQuestion.items with each saving's id, exactly as
            // edited does for places.
            viewModel.update<SavingsQuestion>(EconomyType.SAVINGS) {
                it.copy(items = edited(it.items, bundle, saving, { item -> item.id }, { item, id -> item.copy(id = id) }))
            }
        }
        // Same flow as the accommodations, applied to the loans question's loans.
        setFragmentResultListener("returnToHouseholdFromEditLoans") { _, bundle ->
            val loan = bundle.item<LoanUiModel>() ?: return@setFragmentResultListener
            // ADD, SAVE and REMOVE work on LoansQuestion.loans with each loan's id, exactly as
            // edited does for places.
            viewModel.update<LoansQuestion>(EconomyType.LOANS) {
                it.copy(loans = edited(it.loans, bundle, loan, { item -> item.id }, { item, id -> item.copy(id = id) }))
            }
        }
    }

    /**
     * Reads the edit page's item under "economyEditItem". The reified T supplies the class for the
     * typed Android 13 call. A missing item yields null, which makes the listeners above return
     * early.
     */
    private inline fun <reified T : Parcelable> Bundle.item(): T? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getParcelable("economyEditItem", T::class.java)
        } else {
            @Suppress("DEPRECATION")
            getParcelable("economyEditItem")
        }

    /** [rows] with the edit page's [item] added (with an id of the page's own), changed or removed, as [bundle] says. */
    private fun <T> edited(rows: List<T>, bundle: Bundle, item: T, id: (T) -> String, withId: (T, String) -> T): List<T> =
        when (bundle.getString("economyEditItemAction")) {
            "ADD" -> rows + withId(item, EconomyQuestionViewModel.NEW_CHILD + rows.size + "-" + System.nanoTime())
            "SAVE" -> rows.map { if (id(it) == id(item)) item else it }
            "REMOVE" -> rows.filter { id(it) != id(item) }
            else -> rows
        }

    /**
     * Builds the section for the current question only. Calling it again after a change or a step
     * move replaces the whole list.
     */
    private fun render() {
        // Without a current question the adapter keeps what it already shows.
        val question = viewModel.current ?: return
        // Each of the six handled types maps to one section. Any other type is skipped through
        // next, which either renders the following step or, on the last step, returns to the hub.
        when (question.type) {
            EconomyType.HOUSEHOLD -> adapter.update(listOf(householdSection(question)))
            EconomyType.ACCOMMODATIONS -> adapter.update(listOf(accommodationSection(question)))
            EconomyType.SAVINGS -> adapter.update(listOf(savingsSection(question)))
            EconomyType.LOANS -> adapter.update(listOf(loansSection(question)))
            EconomyType.INCOMES -> adapter.update(listOf(incomeSection(question)))
            EconomyType.BUFFER -> adapter.update(listOf(bufferSection(question)))
            else -> next()
        }
    }

    /**
     * Household step: a civil status chip updates the household, Continue saves it, Cancel
     * navigates up, and children are opened on the add-child page.
     */
    private fun householdSection(question: EconomyQuestion) = EconomyQuestionHouseholdSection(
        object : ChipEventListener {
            override fun onCivilStatusSelected(status: CivilStatusTypeUiModel) {
                // Only the marital status type changes; the children and other household fields
                // are copied unchanged.
                viewModel.updateHousehold { it.copy(maritalStatus = it.maritalStatus.copy(type = status)) }
            }
        },
        question,
        { viewModel.saveHousehold() },
        { findNavController().navigateUp() },
        object : ActionCallback {
            override fun onAddChild() {
                // No name and an empty id mark a new child; the page answers with "add" through
                // returnToHouseholdFromAddChild.
                navigate(EconomyQuestionFragmentDirections.toAddChildFragment(null, ""))
            }

            override fun onChildSelected(child: ChildUiModel) {
                // Passes the child's id so the page's "save" or "remove" answer can be matched
                // back to this child by id.
                navigate(EconomyQuestionFragmentDirections.toAddChildFragment(child.name, child.id))
            }

            // The household step has no generic row action.
            override fun onAction(item: Parcelable?, value: Boolean?) = Unit
        }
    )

    /**
     * The homes: a type chip opens a new home of that type where the customer lives; "Lägg till boende" another home;
     * a row its home.
     */
    private fun accommodationSection(question: EconomyQuestion) = EconomyQuestionAccommodationSection(
        object : ChipEventListener {
            // Civil status does not occur on this step.
            override fun onCivilStatusSelected(status: CivilStatusTypeUiModel) = Unit

            override fun onChipSelected(type: ChipUnit) {
                // A type chip starts a new place with an empty id, marked primary, of the chosen
                // type; the empty id is replaced on ADD. Rows go through rowsCallback instead: the
                // tapped place, or for null a new place that is primary only when value is true.
                navigate(EconomyQuestionFragmentDirections.toEditAccommodationFragment(PlaceUiModel("", true, type as AccommodationTypeUiModel)))
            }
        },
        question,
        { viewModel.saveAccommodations() },
        { findNavController().navigateUp() },
        rowsCallback { item, primary ->
            navigate(EconomyQuestionFragmentDirections.toEditAccommodationFragment(item as PlaceUiModel? ?: PlaceUiModel("", primary == true)))
        }
    )

    /** The savings elsewhere: "Lägg till sparande" a new one; a row opens its saving to be changed or removed. */
    private fun savingsSection(question: EconomyQuestion) = EconomyQuestionSavingsSection(
        question,
        { viewModel.saveSavings() },
        { findNavController().navigateUp() },
        object : ActionCallback by rowsCallback({ _, _ -> }) {
            // Every member not overridden here comes from a rowsCallback whose onAction does
            // nothing. A tapped saving is sent to the savings edit page, and the page's answer
            // arrives through returnToHouseholdFromEditSavings.
            override fun deleteSavingsItem(saving: SavingUiModel) {
                navigate(EconomyQuestionFragmentDirections.toEconomyQuestionSavingsEditFragment(saving))
            }

            // Null tells the savings edit page to create a new saving, which comes back with the
            // ADD action.
            override fun addSaving() {
                navigate(EconomyQuestionFragmentDirections.toEconomyQuestionSavingsEditFragment(null))
            }
        }
    )

    /** The loans elsewhere: "Lägg till lån" a new one; a row opens its loan. */
    private fun loansSection(question: EconomyQuestion) = EconomyQuestionLoansSection(
        question,
        { viewModel.saveLoans() },
        { findNavController().navigateUp() },
        rowsCallback { item, _ -> navigate(EconomyQuestionFragmentDirections.toEconomyQuestionLoansEditFragment(item as LoanUiModel?)) }
    )

    /** The rows' actions of a step whose rows are given on an edit page: [onAction] with the row (null for a new one). */
    private fun rowsCallback(onAction: (Parcelable?, Boolean?) -> Unit) = object : ActionCallback {
        // Child actions do not occur on steps whose rows are edited on their own pages.
        override fun onAddChild() = Unit

        override fun onChildSelected(child: ChildUiModel) = Unit

        override fun onAction(item: Parcelable?, value: Boolean?) = onAction(item, value)
    }

    /** "Vad räknas som inkomst?": the help sheet of the bank's estimate of the expenses, each part a row (label: amount). */
    private fun showExpenseHelp(estimate: ExpenseEstimateResponse) {
        // linkedMapOf keeps insertion order, so the sheet lists costs, accommodation, loans and
        // savings in that order.
        val parts = linkedMapOf(
            R.string.sni_advisory_data_economy_question_incomes_help_costs to estimate.costs,
            R.string.sni_advisory_data_economy_question_incomes_help_accommodation to estimate.accommodation,
            R.string.sni_advisory_data_economy_question_incomes_help_loans to estimate.loans,
            R.string.sni_advisory_data_economy_question_incomes_help_savings to estimate.savings
        )
        // Keys are resolved label texts, so the sheet gets display strings rather than resource
        // ids.
        val amounts = LinkedHashMap<String, Double>()
        // Parts with a null amount are left out. If only loans is null, the sheet shows three rows
        // in the order costs, accommodation, savings.
        parts.forEach { (label, amount) -> if (amount != null) amounts[getString(label)] = amount }
        // Shown on the child fragment manager, so the sheet belongs to this fragment.
        AdvisoryBottomSheetFragment.show(
            childFragmentManager,
            AdvisoryBottomSheetFragment.PopupType.ECONOMY_INCOMES,
            AdvisoryBottomSheetFragment.PopupData(amounts)
        )
    }

    /**
     * Help loads the expense estimate, which arrives through the expenseEstimate observer and
     * opens showExpenseHelp.
     */
    private fun incomeSection(question: EconomyQuestion): EconomyQuestionIncomeSection {
        // lateinit lets the Continue lambda refer to the section it is passed into. The lambda
        // runs only on a later click, by which time section is assigned.
        lateinit var section: EconomyQuestionIncomeSection
        section = EconomyQuestionIncomeSection(
            question,
            object : ChipEventListener {
                override fun onCivilStatusSelected(status: CivilStatusTypeUiModel) = Unit
            },
            { findNavController().navigateUp() },
            { viewModel.loadExpenseEstimate() },
            { viewModel.saveIncomes(section.question) }
        )
        return section
    }

    /**
     * The buffer step has no Continue of its own: choosing yes or no saves right away.
     */
    private fun bufferSection(question: EconomyQuestion) = EconomyQuestionBufferSection(
        question,
        object : ActionCallback {
            override fun onAddChild() = Unit

            override fun onChildSelected(child: ChildUiModel) = Unit

            // Value may be null when nothing was chosen; it is passed to saveBuffer as it is.
            override fun onAction(item: Parcelable?, value: Boolean?) = viewModel.saveBuffer(value)
        },
        { findNavController().navigateUp() }
    )

    /** The next step, or after the last one the hub again, told that the answers were kept. */
    private fun next() {
        // Null questions count as zero steps, which sends the page straight back to the hub.
        val count = viewModel.questions.value?.economyQuestion?.size ?: 0
        // With six questions, step 4 advances to 5 and renders; at step 5, 5 + 1 < 6 fails and the
        // hub is shown.
        if (viewModel.step + 1 < count) {
            // The questions did not change, so their observer will not fire; render is called
            // directly to show the new step.
            viewModel.step++
            render()
        } else {
            // The result is set before navigateUp so the hub's listener receives it once it is
            // shown again; the bundle carries no data.
            setFragmentResult("returnToSummaryFromQuestion", bundleOf())
            findNavController().navigateUp()
        }
    }
}
