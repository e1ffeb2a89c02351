/*
 * Shows one pension step at a time as a single list section built from the view model's current
 * question. Each section callback goes back to the view model (save), the help sheet, the browser
 * or the agreement picker. The view model drives the flow: its `question` LiveData picks which
 * section is built. Save results come back through the shared `observeAnswers`, which on a
 * successful save posts the hub result and navigates up. Loading starts only when no question is
 * held yet, so a recreated view reuses the view model's state.
 */
package se.belleto.calritix.feature.advisory.customerInventory.udf

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.advisory.customerInventory.InventoryAdviceType
import se.belleto.calritix.feature.advisory.customerInventory.udf.AdvisoryBottomSheetFragment.PopupType
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.CollectiveAgreementUiType
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.OccupationalPension
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.PensionQuestionUi
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.PensionQuestionUiType
import se.belleto.calritix.feature.advisory.customerInventory.udf.section.PensionQuestionNationalSection
import se.belleto.calritix.feature.advisory.customerInventory.udf.section.PensionQuestionOccupationalSection
import se.belleto.calritix.feature.advisory.customerInventory.udf.section.PensionQuestionPrivateSection
import se.belleto.calritix.lib.external.WebBrowserUtil
import se.belleto.calritix.ui.utils.OakText

/**
 * The pension's questions (`pensionQuestionsFragment`, the hub's `toPensionQuestionsFragment`) on the answers the bank
 * keeps, step by step: the national step (its help link the help sheet, its link Min Pension in the browser), the
 * occupational step (the collective agreement picked in a list, the salary exchange) and the private step. Each step's
 * Continue has the bank keep its answers and shows the next; after the last, the hub is told
 * (`returnToSummaryFromQuestion`) and shown again.
 */
class PensionQuestionsFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    /**
     * Scoped to the fragment rather than its view, so the current question survives view
     * recreation; the null check before `load()` relies on that.
     */
    private val viewModel by viewModels<PensionQuestionsViewModel>()
    /**
     * The adapter lives as long as the fragment and is attached again to each new RecyclerView in
     * `onViewCreated`.
     */
    private val adapter = GroupAdapter<GroupieViewHolder>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        binding.toolbar.setupToolbar(OakText(InventoryAdviceType.PENSION.title)) { leave() }
        binding.recyclerView.adapter = adapter

        // Covers the spinner, the error dialogs and the outcome of `save`: a successful result
        // sends `returnToSummaryFromQuestion` and leaves this page.
        observeAnswers(binding, viewModel.isLoading, viewModel.error, viewModel.saved)
        viewModel.question.observe(viewLifecycleOwner) { question ->
            if (question == null) return@observe
            // `update` replaces the whole list with the one section, which drops the previous
            // step's rows. Scrolling to position 0 starts the new step at its top rather than
            // where the last step was scrolled.
            adapter.update(listOf(section(question)))
            binding.recyclerView.scrollToPosition(0)
        }
        // Loads only on the first view; after rotation the observer above already receives the
        // held question.
        if (viewModel.question.value == null) viewModel.load()
    }

    /**
     * Any type other than OCCUPATIONAL or PRIVATE gets the national section.
     */
    private fun section(question: PensionQuestionUi) = when (question.type) {
        PensionQuestionUiType.OCCUPATIONAL -> {
            // `lateinit` lets the action lambda reach the section it is passed into, so the picked
            // agreement can be written back as `section.agreementType`. The lambda only runs on a
            // user action, which comes after the assignment.
            lateinit var section: PensionQuestionOccupationalSection
            // In the action callback, a `PensionQuestionUi` is saved, a
            // `CollectiveAgreementUiType` opens the picker, and anything else leaves the flow.
            section = PensionQuestionOccupationalSection(
                question,
                { _, _ -> },
                { _, _ -> },
                {},
                ::openMinPension,
                { action ->
                    when (action) {
                        is PensionQuestionUi -> viewModel.save(action)
                        is CollectiveAgreementUiType -> pickAgreement { section.agreementType = it }
                        else -> leave()
                    }
                },
                { AdvisoryBottomSheetFragment.show(childFragmentManager, PopupType.OCCUPATIONAL_PENSION, null) }
            )
            (question.pensionData as OccupationalPension).agreement.type
                .takeIf { it != CollectiveAgreementUiType.UNKNOWN }?.let { section.agreementType = it }
            // The cast above assumes an OCCUPATIONAL question carries an `OccupationalPension`. A
            // kept agreement other than UNKNOWN is preset on the section before it is returned;
            // UNKNOWN leaves `agreementType` untouched.
            section
        }
        // A null from the answers callback means leave; any other value is saved as the step's
        // answers.
        PensionQuestionUiType.PRIVATE -> PensionQuestionPrivateSection(
            question,
            { _, _ -> },
            { answers -> if (answers == null) leave() else viewModel.save(answers) },
            {}
        )
        else -> PensionQuestionNationalSection(
            question,
            { answers -> viewModel.save(answers) },
            { leave() },
            { AdvisoryBottomSheetFragment.show(childFragmentManager, PopupType.NATIONAL_PENSION, null) },
            ::openMinPension,
            {}
        )
    }

    /** Cancel: the hub reads the states again (a step kept before shows the pension begun). */
    private fun leave() {
        // The bundle is empty because the hub only listens for the key. The result is set before
        // `navigateUp` so the hub's listener receives it when it is shown again.
        setFragmentResult("returnToSummaryFromQuestion", bundleOf())
        findNavController().navigateUp()
    }

    private fun openMinPension() {
        // The address comes from a string resource and is handed to `WebBrowserUtil` together with
        // the hosting activity.
        WebBrowserUtil.openWebBrowser(getString(R.string.your_pension_my_pension_url), activity)
    }

    /** The collective agreements to pick from (all but the unknown one). */
    private fun pickAgreement(onPicked: (CollectiveAgreementUiType) -> Unit) {
        // UNKNOWN cannot be picked. The dialog's index maps back into this same filtered list, so
        // the labels and the types must stay in the same order. For example, with entries [A,
        // UNKNOWN, B] the dialog shows A and B, and index 1 picks B.
        val types = CollectiveAgreementUiType.entries.filter { it != CollectiveAgreementUiType.UNKNOWN }
        // Shown from the fragment's context with the app's dialog theme; tapping a row closes the
        // dialog and calls `onPicked`.
        MaterialAlertDialogBuilder(requireContext(), R.style.OakAlertDialogTheme)
            .setTitle(R.string.sni_advisory_data_pension_question_occupational_collective_agreement_dropdown)
            .setItems(types.map { getString(it.title) }.toTypedArray()) { _, index -> onPicked(types[index]) }
            .show()
    }
}
