/*
 * Shows the appropriateness assessment categories split into a completed and a not-completed list,
 * below a spacer and an intro section. The view model's viewData drives both lists, and tapping
 * any category navigates to the single assessment screen with that category's id. The view binding
 * is held only between onViewCreated and onDestroyView, so progress updates outside that window
 * are ignored. A pending action kept in the view model is run once the view model reports it is no
 * longer loading.
 */
package se.belleto.calritix.feature.savingsinvestments.settings2.appropriateness

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.databinding.FragmentScrollViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.navigateSafely
import se.belleto.calritix.core.ui.extensions.navigateUp
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.productkyc.FragmentResultDispatcher
import se.belleto.calritix.feature.savingsinvestments.settings2.appropriateness.section.AppropriatenessAssessmentsContentSection
import se.belleto.calritix.feature.savingsinvestments.settings2.appropriateness.section.AppropriatenessAssessmentsIntroSection
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.lib.accessibility.scrollviewadapter.setupManagedFragment
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.utils.OakText

class AppropriatenessAssessmentsFragment : Fragment(R.layout.fragment_scroll_view_with_toolbar), ManagedFragment {

    /**
     * Obtained with viewModels(), so it is scoped to this fragment and outlives view recreation;
     * pendingAction therefore survives when the view is rebuilt.
     */
    internal val viewModel: AppropriatenessAssessmentsViewModel by viewModels()

    /**
     * Null whenever no view exists; every access goes through a safe call.
     */
    private var binding: FragmentScrollViewWithToolbarBinding? = null

    /**
     * Both content sections route taps here, passing only the tapped category's id.
     */
    private fun onCategoryClicked(categoryId: String) {
        navigateSafely(
            AppropriatenessAssessmentsFragmentDirections.ToAppropriatenessAssessmentFragment2(
                assessmentCategoryId = categoryId,
            )
        )
    }

    private val introSection = AppropriatenessAssessmentsIntroSection()

    /**
     * The two content sections differ only in their header text; both use the same click callback.
     */
    private val completedSection =
        AppropriatenessAssessmentsContentSection(
            headerTextRes = R.string.sni_settings2_appropriateness_assessment_completed,
            categoryCallback = { onCategoryClicked(it.id) }
        )

    private val notCompletedSection =
        AppropriatenessAssessmentsContentSection(
            headerTextRes = R.string.sni_settings2_appropriateness_assessment_not_completed,
            categoryCallback = { onCategoryClicked(it.id) }
        )

    /**
     * Does nothing before onViewCreated finishes or after onDestroyView, because binding is null
     * then.
     */
    override fun setProgressVisible(visible: Boolean) {
        binding?.loadingIndicator?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun runPendingAction() {
        // Runs the stored action once, unless a load is in progress
        if (!viewModel.isViewStateLoading()) {
            val action = viewModel.pendingAction
            if (action != null) {
                // Cleared before invoking, so an action that calls runPendingAction again, or that
                // throws, cannot run a second time.
                viewModel.pendingAction = null
                action.invoke()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding after the view is destroyed stops the fragment from holding the old
        // view hierarchy.
        binding = null
    }

    override fun onPause() {
        InstrumentationCallbacks.m(this, 2)
        super.onPause()
    }

    override fun onResume() {
        InstrumentationCallbacks.m(this, 3)
        super.onResume()
    }

    override fun onStart() {
        InstrumentationCallbacks.m(this, 0)
        super.onStart()
    }

    override fun onStop() {
        InstrumentationCallbacks.m(this, 1)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentScrollViewWithToolbarBinding.bind(view)

        val toolbar = binding.toolbar
        toolbar.setupToolbar(OakText(R.string.sni_settings2_appropriateness_assessment)) { navigateUp() }

        // Items are shown in the order they are added: spacer, intro, completed, not completed.
        val adapter = ScrollViewAdapter()
        adapter.add(OakSpaceItem())
        adapter.add(introSection)
        adapter.add(completedSection)
        adapter.add(notCompletedSection)

        setupManagedFragment(
            viewLifecycleOwner,
            adapter,
            viewModel,
            parentFragmentManager
        )

        val recyclerView = binding.linearLayoutContent
        adapter.attachTo(recyclerView, false)

        // Null emissions are ignored, so both lists keep their previous categories until real data
        // arrives.
        viewModel.viewData.observe(viewLifecycleOwner) { data ->
            if (data != null) {
                completedSection.updateCategories(data.completed)
                notCompletedSection.updateCategories(data.notCompleted)
            }
        }

        // Listens, on the parent fragment manager, for results posted under the
        // "appropriatenessAssessment" key and hands them to FragmentResultDispatcher.
        setFragmentResultListener(
            "appropriatenessAssessment",
            FragmentResultDispatcher(this, 8)
        )

        // Stored last, so setProgressVisible has no effect until setup above has completed.
        this.binding = binding
    }
}
