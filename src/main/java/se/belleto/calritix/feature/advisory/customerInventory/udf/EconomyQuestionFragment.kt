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
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.EconomyQuestion
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.EconomyQuestions
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.EconomyType
import se.belleto.calritix.feature.advisory.customerInventory.udf.extensions.showAlertDialog
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.ChildUiModel
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.CivilStatusTypeUiModel
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.RelationTypeUiModel
import se.belleto.calritix.feature.advisory.customerInventory.udf.section.EconomyQuestionBufferSection
import se.belleto.calritix.feature.advisory.customerInventory.udf.section.EconomyQuestionHouseholdSection
import se.belleto.calritix.feature.advisory.customerInventory.udf.section.EconomyQuestionIncomeSection
import se.belleto.calritix.ui.utils.OakText

/**
 * The economy questions (`economyQuestionFragment`, argument `economicState`): one step at a time, each step's
 * answers kept by the bank on its Continue; after the last step the hub is told (`returnToSummaryFromQuestion`) and
 * shown again. The steps in this build: the household (civil status, children), the incomes (salary, benefits,
 * monthly expenses) and the buffer (yes or no).
 */
class EconomyQuestionFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    private val viewModel by viewModels<EconomyQuestionViewModel>()
    private val adapter = GroupAdapter<GroupieViewHolder>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (viewModel.questions.value == null) {
            val questions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requireArguments().getParcelable("economicState", EconomyQuestions::class.java)
            } else {
                @Suppress("DEPRECATION")
                requireArguments().getParcelable("economicState")
            }
            viewModel.questions.value = questions ?: EconomyQuestions(emptyList())
        }

        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        binding.toolbar.setupToolbar(OakText(R.string.sni_advisory_data_hub_economy_header)) { findNavController().navigateUp() }
        binding.recyclerView.adapter = adapter

        viewModel.isLoading.observe(viewLifecycleOwner) { binding.loadingIndicator.isVisible = it }
        viewModel.questions.observe(viewLifecycleOwner) { render() }
        viewModel.saved.observe(viewLifecycleOwner) { result ->
            when (result) {
                null -> Unit
                is RepoResult.Success -> {
                    viewModel.saved.value = null
                    next()
                }
                is RepoResult.Error -> {
                    viewModel.saved.value = null
                    showAlertDialog(
                        getString(R.string.error_dialog_title),
                        result.errorMessage() ?: getString(R.string.network_unknown_internal_error)
                    )
                }
            }
        }

        // The add-child page's answer: "add" a new child, "save" a new name, "remove" the child.
        setFragmentResultListener("returnToHouseholdFromAddChild") { _, bundle ->
            val name = bundle.getString("newChildName").orEmpty()
            val id = bundle.getString("newChildId").orEmpty()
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
                household.copy(children = children)
            }
        }
    }

    private fun render() {
        val question = viewModel.current ?: return
        when (question.type) {
            EconomyType.HOUSEHOLD -> adapter.update(listOf(householdSection(question)))
            EconomyType.INCOMES -> adapter.update(listOf(incomeSection(question)))
            EconomyType.BUFFER -> adapter.update(listOf(bufferSection(question)))
            else -> next()
        }
    }

    private fun householdSection(question: EconomyQuestion) = EconomyQuestionHouseholdSection(
        object : ChipEventListener {
            override fun onCivilStatusSelected(status: CivilStatusTypeUiModel) {
                viewModel.updateHousehold { it.copy(maritalStatus = it.maritalStatus.copy(type = status)) }
            }
        },
        question,
        { viewModel.saveHousehold() },
        { findNavController().navigateUp() },
        object : ActionCallback {
            override fun onAddChild() {
                navigate(EconomyQuestionFragmentDirections.toAddChildFragment(null, ""))
            }

            override fun onChildSelected(child: ChildUiModel) {
                navigate(EconomyQuestionFragmentDirections.toAddChildFragment(child.name, child.id))
            }

            override fun onAction(item: Parcelable?, value: Boolean?) = Unit
        }
    )

    /** The help sheet of the incomes step (`AdvisoryBottomSheetFragment`) is not in this build: its link opens nothing. */
    private fun incomeSection(question: EconomyQuestion): EconomyQuestionIncomeSection {
        lateinit var section: EconomyQuestionIncomeSection
        section = EconomyQuestionIncomeSection(
            question,
            object : ChipEventListener {
                override fun onCivilStatusSelected(status: CivilStatusTypeUiModel) = Unit
            },
            { findNavController().navigateUp() },
            {},
            { viewModel.saveIncomes(section.question) }
        )
        return section
    }

    private fun bufferSection(question: EconomyQuestion) = EconomyQuestionBufferSection(
        question,
        object : ActionCallback {
            override fun onAddChild() = Unit

            override fun onChildSelected(child: ChildUiModel) = Unit

            override fun onAction(item: Parcelable?, value: Boolean?) = viewModel.saveBuffer(value)
        },
        { findNavController().navigateUp() }
    )

    /** The next step, or after the last one the hub again, told that the answers were kept. */
    private fun next() {
        val count = viewModel.questions.value?.economyQuestion?.size ?: 0
        if (viewModel.step + 1 < count) {
            viewModel.step++
            render()
        } else {
            setFragmentResult("returnToSummaryFromQuestion", bundleOf())
            findNavController().navigateUp()
        }
    }
}
