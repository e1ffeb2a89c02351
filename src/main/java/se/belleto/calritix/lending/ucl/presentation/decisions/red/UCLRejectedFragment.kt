/*
 * Shows the rejected-application screen inside a scroll view with a toolbar, using three
 * OakSections stacked in one ScrollViewAdapter. Each state that viewModel.state emits goes to a
 * new UCLRejectedStateHandler, which fills the sections and sets the toolbar title.
 * UCLRejectedCallbacks routes toolbar menu clicks and activity results back into the view model.
 * The binding lives only from onCreateView to onDestroyView, so every use of it, including the
 * handler's, goes through a null-safe call.
 */
package se.belleto.calritix.lending.ucl.presentation.decisions.red

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.applyEdgeToEdge
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.databinding.FragmentScrollViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.lending.ucl.analytics.apply.UCLApplyForLoanAnalyticsStep
import se.belleto.calritix.lending.ucl.presentation.util.extensions.prepareFragment
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.lib.accessibility.scrollviewadapter.bindViewModel
import se.belleto.calritix.ui.listsections.OakSection
import se.belleto.calritix.ui.utils.OakText

internal class UCLRejectedFragment : Fragment(R.layout.fragment_scroll_view_with_toolbar), ManagedFragment {

    /**
     * This is null outside the view's lifetime, so it must always be read with safe calls.
     */
    internal var binding: FragmentScrollViewWithToolbarBinding? = null

    internal val args: UCLRejectedFragmentArgs by navArgs()

    internal val viewModel by viewModels<UCLRejectedViewModel>()

    internal val contentSection = OakSection()
    internal val feedbackSection = OakSection()
    internal val buttonSection = OakSection()

    /**
     * The order of the add calls sets the on-screen order: content, then feedback, then the
     * buttons.
     */
    private val scrollAdapter = ScrollViewAdapter().apply {
        add(contentSection)
        add(feedbackSection)
        add(buttonSection)
    }

    /**
     * Registration runs in a property initializer, so it happens while the fragment is being
     * constructed, which AndroidX requires before the fragment is started. A RESULT_OK result then
     * reaches onFeedbackGiven through UCLRejectedCallbacks.
     */
    internal val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        UCLRejectedCallbacks(fragment = this)
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentScrollViewWithToolbarBinding.bind(
            inflater.inflate(
                R.layout.fragment_scroll_view_with_toolbar,
                container,
                false
            )
        )
        return binding?.root
    }

    override fun onDestroyView() {
        // Clearing the binding stops the fragment from holding the destroyed view hierarchy until
        // the view is created again.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        prepareFragment()

        // The toolbar is set up before the collectors start: a state already loaded (the screen shown again, back from
        // the application's details) is handled at once and sets the toolbar's title, which this would clear.
        binding?.toolbar?.apply {
            setupToolbar(OakText(), { findNavController().navigateUp() })
            inflateMenu(R.menu.ucl_flow_call_us)
            // This is a second UCLRejectedCallbacks instance, separate from the result launcher's.
            // Here only its menu handling is used.
            setOnMenuItemClickListener(UCLRejectedCallbacks(fragment = this@UCLRejectedFragment))
        }

        // State handling tolerates a null binding, and StateFlow-style replay delivers the latest state again.
        stateListeners()
        actionListeners()
        binding?.let { scrollAdapter.attachTo(it.linearLayoutContent, false) }

        bindViewModel(
            viewLifecycleOwner,
            scrollAdapter,
            viewModel,
            parentFragmentManager
        )

        // The savedInstanceState check makes the completion event fire only on first creation, not
        // after recreation from saved state. It also fires only when the navigation argument asks
        // for it.
        if (savedInstanceState == null && args.sendAnalytics) {
            UCLApplyForLoanAnalyticsStep.CompleteRed.track()
        }
        applyEdgeToEdge(binding?.scrollView, binding?.toolbar, null)
    }

    private fun stateListeners() {
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels work for an older state when a newer one arrives. The handler
            // keeps nothing between calls, so creating a new one for each state is enough.
            viewModel.state.collectLatest { state ->
                UCLRejectedStateHandler(this@UCLRejectedFragment).handle(state)
            }
        }
    }

    private fun actionListeners() {
        viewLifecycleOwner.lifecycleScope.launch {
            // This runs in the view lifecycle scope, so it is cancelled when the view is destroyed
            // and started again with the next view.
            viewModel.actionListeners()
        }
    }

    override fun setLoadingVisible(isLoading: Boolean) {
        // The indicator and the scroll view are always shown in opposite states, so loading hides
        // the content entirely.
        binding?.loadingIndicator?.visibility = if (isLoading) View.VISIBLE else View.GONE
        binding?.scrollView?.visibility = if (isLoading) View.GONE else View.VISIBLE
    }
}
