/*
 * Hosts the case details screen: it binds the layout, sets up the toolbar and timeline list, and
 * connects the view model to the UI. UI state is collected through CaseDetailsUiStateCollector
 * while the view is at least STARTED, and one-off events go to a CaseDetailsObserver. The answer
 * from the cancel-meeting dialog arrives through a child fragment result listener. The binding
 * exists only between onViewCreated and onDestroyView, so helpers must treat it as nullable.
 */
package se.belleto.calritix.feature.trackandtrace.details

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavArgsLazy
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost
import se.belleto.calritix.feature.trackandtrace.databinding.FragmentCaseDetailsBinding

public class CustomerCaseDetailsFragment : Fragment(R.layout.fragment_case_details), NetworkErrorDialogHost {
    /**
     * Arguments are read lazily on first access, and reading navArgs on a fragment created without
     * arguments throws IllegalStateException.
     */
    public val navArgs: CustomerCaseDetailsFragmentArgs by NavArgsLazy(CustomerCaseDetailsFragmentArgs::class) {
        arguments ?: throw IllegalStateException("Fragment $this has null arguments")
    }
    public var binding: FragmentCaseDetailsBinding? = null
    /**
     * The adapter is created once per fragment and attached to each new RecyclerView, so it can
     * outlive a destroyed view.
     */
    public val adapter: GroupAdapter<GroupieViewHolder> = GroupAdapter()
    /**
     * The delegate builds the view model only on first access, using the factory from action code
     * 2, which is built with CaseDetailsObserver(this, 1).
     */
    internal val viewModel: CustomerCaseDetailsViewModel by viewModels {
        CaseDetailsActionFunction(this, 2).invoke() as ViewModelProvider.Factory
    }

    public override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference releases the destroyed view, and the collector's safe calls then
        // skip their binding updates.
        binding = null
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding: FragmentCaseDetailsBinding = FragmentCaseDetailsBinding.bind(view)
        this.binding = binding

        with(binding.toolbar) {
            applyWindowInsets()
            setNavigationIcon(R.drawable.oak_ic_arrow_back)
            setNavigationOnClickListener(NavigateBackListener(this@CustomerCaseDetailsFragment))
        }

        binding.recyclerView.setAdapter(adapter)
        binding.highlightArea.applyWindowInsets()
        binding.errorBannerArea.applyWindowInsets()
        binding.upcomingStepView.applyWindowInsets()
        binding.timelineView.applyWindowInsets()
        binding.actionsSectionView.applyWindowInsets()
        binding.cancelButton.applyWindowInsets()

        // Observing with the view's lifecycle removes this observer when the view is destroyed, so
        // a recreated view does not end up with a second observer.
        viewModel.events.observe(viewLifecycleOwner, CaseDetailsObserver(this, 0))

        // The coroutine is tied to the fragment's view, and repeatOnLifecycle stops collection below
        // STARTED and restarts it on the next start.
        viewLifecycleOwner.lifecycleScope.launch {
            collectUiState()
        }

        // The listener is on the child manager because the dialog is shown there under the same
        // key, and it stays registered for the fragment's lifecycle.
        childFragmentManager.setFragmentResultListener("CANCEL_MEETING_DIALOG", this, CancelMeetingResultListener(this))
    }

    private suspend fun collectUiState() {
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.uiState.collect(CaseDetailsUiStateCollector(this@CustomerCaseDetailsFragment))
        }
    }

    public override fun onRetry() {
        // Runs the pending action once, unless a load is already in progress.
        if (!viewModel.isViewStateLoading) {
            viewModel.pendingRetryAction?.let { action ->
                viewModel.pendingRetryAction = null
                action()
            }
        }
    }
}
