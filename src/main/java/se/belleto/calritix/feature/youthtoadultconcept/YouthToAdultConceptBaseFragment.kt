/*
 * Base for the flow's scrolling screens: a toolbar above a content layout filled by
 * scrollViewAdapter, with one view model shared across the activity's fragments. onViewCreated
 * binds the view, chooses back or close navigation, attaches the adapter and only then calls
 * observeViewModel, which subclasses extend. The loading indicator follows isLoading. Both close
 * and the cancel dialog's OK finish the activity.
 */
package se.belleto.calritix.feature.youthtoadultconcept

import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentScrollViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.core.ui.extensions.applyToolbarEdgeToEdge
import se.belleto.calritix.core.ui.extensions.setToolbarBackNavigation
import se.belleto.calritix.core.ui.extensions.setToolbarCloseNavigation
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost
import se.belleto.calritix.feature.youthtoadultconcept.viewmodel.YouthToAdultConceptViewModel
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.ui.listitems.OakPageTitleStepsItem
import se.belleto.calritix.ui.utils.OakText

abstract class YouthToAdultConceptBaseFragment :
    Fragment(R.layout.fragment_scroll_view_with_toolbar),
    NetworkErrorDialogHost {

    /** Shows back instead of close navigation in the toolbar */
    var hasBackNavigation = false

    val scrollViewAdapter = ScrollViewAdapter()

    /**
     * activityViewModels gives every fragment of the hosting activity the same instance, so
     * choices made on one screen are read on the next.
     */
    val viewModel: YouthToAdultConceptViewModel by activityViewModels()

    @StringRes
    open fun getTitleRes() = R.string.youth_to_adult_concept_title

    /**
     * The maximum comes from a resource, so each screen passes only its own step number.
     */
    fun createStepTitleItem(step: Int, title: String): OakPageTitleStepsItem {
        return OakPageTitleStepsItem(
            step = step,
            maxStep = resources.getInteger(R.integer.youth_to_adult_concept_max_steps),
            titleText = OakText(title)
        )
    }

    /**
     * Set in onViewCreated and cleared in onDestroyView, so no view is held after it is destroyed.
     */
    private var binding: FragmentScrollViewWithToolbarBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentScrollViewWithToolbarBinding.bind(view)
        binding.scrollView.applyWindowInsets()

        with(binding.toolbar) {

            applyToolbarEdgeToEdge()

            setTouchscreenBlocksFocus(false)

            // hasBackNavigation is read only here, so it must be set before onViewCreated. Back
            // moves up the nav graph, while close finishes the whole activity.
            if (hasBackNavigation) {
                setToolbarBackNavigation(OakText(getTitleRes())) {
                    findNavController().navigateUp()
                }
            } else {
                setToolbarCloseNavigation(OakText(getTitleRes())) {
                    requireActivity().finish()
                }
            }
        }

        this.binding = binding

        with(binding.linearLayoutContent) {
            // No animation runs when the adapter replaces the children on each rebuild.
            layoutTransition = null
            scrollViewAdapter.attachTo(this, false)
        }

        // Called after binding is stored, so setContentVisible can reach the loading indicator.
        observeViewModel()
    }

    /**
     * The flag sets only the loading indicator's visibility. observeViewModel passes isLoading, so
     * the indicator shows while loading, and nothing happens without a view.
     */
    open fun setContentVisible(isVisible: Boolean) {
        binding?.loadingIndicator?.isVisible = isVisible
    }

    open fun observeViewModel() {
        viewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            setContentVisible(isLoading)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    fun showCancelDialog() {
        AlertDialog.Builder(requireContext(), R.style.OakAlertDialogTheme)
            .setMessage(R.string.youth_to_adult_cancel_popup_description)
            .setTitle(R.string.youth_to_adult_cancel_popup_title)
            .setPositiveButton(R.string.generic_ok) { _, _ ->
                requireActivity().finish()
            }
            .setNegativeButton(R.string.generic_cancel) { _, _ -> }
            .show()
    }
}
