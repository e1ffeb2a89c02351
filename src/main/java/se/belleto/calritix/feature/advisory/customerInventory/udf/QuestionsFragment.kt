/*
 * Serves two question flows from one page, choosing at view creation which view model to observe
 * from the `inventoryAdviceType` argument. Each flow replaces the list with a single section
 * rebuilt from its view model's questions on every change. Answers, start and back from that
 * section are wired into the same view model. `observeAnswers`, shared with the pension page, owns
 * the spinner, the error dialogs and the hand-back to the hub after a successful save.
 */
package se.belleto.calritix.feature.advisory.customerInventory.udf

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.navigation.fragment.findNavController
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.advisory.customerInventory.InventoryAdviceType
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.ESGQuestionType
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.currentQuestion
import se.belleto.calritix.feature.advisory.customerInventory.udf.AdvisoryBottomSheetFragment.PopupType
import se.belleto.calritix.feature.advisory.customerInventory.udf.extensions.showAlertDialog
import se.belleto.calritix.feature.advisory.customerInventory.udf.section.ESGSection
import se.belleto.calritix.feature.advisory.customerInventory.udf.section.RiskProfileSection
import se.belleto.calritix.ui.utils.OakText

/**
 * The questions of a part of the inventory (`questionsFragment`, argument `inventoryAdviceType`) as the bank serves
 * them: the risk profile's or the sustainability's. The intro (its help link a help sheet), then one question at a
 * time, each needing an answer; the last one's button has the bank keep the answers, after which the hub is told
 * (`returnToSummaryFromQuestion`) and shown again.
 */
class QuestionsFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    /**
     * Both are declared lazily, so only the view model of the branch taken below is created.
     */
    private val riskViewModel by viewModels<RiskQuestionsViewModel>()
    private val esgViewModel by viewModels<EsgQuestionsViewModel>()
    private val adapter = GroupAdapter<GroupieViewHolder>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument, or one that is not an `InventoryAdviceType`, falls back to RISK. Any
        // type other than ESG, PENSION included, shows the risk questions.
        val type = requireArguments().getSerializable("inventoryAdviceType") as? InventoryAdviceType ?: InventoryAdviceType.RISK
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        // Toolbar back only navigates up; unlike a successful save, it sends no result to the hub.
        binding.toolbar.setupToolbar(OakText(type.title)) { findNavController().navigateUp() }
        binding.recyclerView.adapter = adapter

        if (type == InventoryAdviceType.ESG) {
            // The ESG flow attaches only its own view model's observers, so the risk view model is
            // never touched.
            observeAnswers(binding, esgViewModel.isLoading, esgViewModel.error, esgViewModel.saved)
            esgViewModel.questions.observe(viewLifecycleOwner) { questions ->
                if (questions == null) return@observe
                // The help of the question shown: its title's (info) and its link's.
                val key = currentQuestion(questions)?.key
                // The title's help opens SFDR_TOPIC when the current question's key is SFDR, and
                // TEXONOMY_TOPIC for any other key, including no current question.
                adapter.update(
                    listOf(
                        ESGSection(
                            questions,
                            { indexes -> esgViewModel.answer(indexes) },
                            { esgViewModel.start() },
                            { findNavController().navigateUp() },
                            { showHelp(if (key == ESGQuestionType.SFDR.name) PopupType.SFDR_TOPIC else PopupType.TEXONOMY_TOPIC) },
                            {
                                // The key is read once per emission of `questions`, so both help
                                // buttons refer to the question current when this section was
                                // built.
                                showHelp(
                                    when (key) {
                                        // The link's help maps SFDR to SFDR_QUESTION and TEXONOMY
                                        // to TEXONOMY_QUESTION; any other key, or null, opens
                                        // PAI_TOPIC.
                                        ESGQuestionType.SFDR.name -> PopupType.SFDR_QUESTION
                                        ESGQuestionType.TEXONOMY.name -> PopupType.TEXONOMY_QUESTION
                                        else -> PopupType.PAI_TOPIC
                                    }
                                )
                            }
                        )
                    )
                )
            }
            // Loads only on the first view; a recreated view gets the held questions from the
            // observer.
            if (esgViewModel.questions.value == null) esgViewModel.load()
            // Returning here keeps the risk observers below from being attached as well.
            return
        }

        // Risk flow: the same answer handling as ESG, bound to the risk view model's LiveData.
        observeAnswers(binding, riskViewModel.isLoading, riskViewModel.error, riskViewModel.saved)
        riskViewModel.questions.observe(viewLifecycleOwner) { questions ->
            if (questions == null) return@observe
            adapter.update(
                listOf(
                    RiskProfileSection(
                        questions,
                        { answers -> riskViewModel.answer(answers) },
                        { riskViewModel.start() },
                        { showHelp(PopupType.RISK_INTRO) },
                        { findNavController().navigateUp() }
                    )
                )
            )
        }
        // Loads only when no questions are held, for the same reason as in the ESG branch.
        if (riskViewModel.questions.value == null) riskViewModel.load()
    }

    /**
     * Uses `childFragmentManager`, so the sheet belongs to this fragment and goes away with it.
     */
    private fun showHelp(type: PopupType) = AdvisoryBottomSheetFragment.show(childFragmentManager, type, null)
}

/** The loading, a failure to read the questions, and the bank's answer to the answers sent (also the pension's page). */
internal fun Fragment.observeAnswers(
    binding: FragmentRecyclerViewWithToolbarBinding,
    isLoading: MutableLiveData<Boolean>,
    error: MutableLiveData<String?>,
    saved: MutableLiveData<RepoResult<*>?>
) {
    // The spinner follows `isLoading` directly, including `false` after a failure.
    isLoading.observe(viewLifecycleOwner) { binding.loadingIndicator.isVisible = it }
    // A non-null message is consumed before the dialog is shown. Because it is reset to null, a
    // new view observing again does not show the same error twice. An empty message falls back to
    // the generic error text.
    error.observe(viewLifecycleOwner) { message ->
        if (message != null) {
            error.value = null
            showAlertDialog(getString(R.string.error_dialog_title), message.ifEmpty { getString(R.string.network_unknown_internal_error) })
        }
    }
    saved.observe(viewLifecycleOwner) { result ->
        when (result) {
            // Null is both the start value and the consumed state, so nothing happens.
            null -> Unit
            is RepoResult.Success -> {
                // Cleared first so a later view's observer does not navigate a second time. Then
                // the hub is told and shown, the same hand-back the pension page's `leave()`
                // gives.
                saved.value = null
                setFragmentResult("returnToSummaryFromQuestion", bundleOf())
                findNavController().navigateUp()
            }
            is RepoResult.Error -> {
                // Cleared so the dialog is not shown again on re-observe. If the error carries no
                // message, the generic error text is shown.
                saved.value = null
                showAlertDialog(
                    getString(R.string.error_dialog_title),
                    result.errorMessage() ?: getString(R.string.network_unknown_internal_error)
                )
            }
        }
    }
}
