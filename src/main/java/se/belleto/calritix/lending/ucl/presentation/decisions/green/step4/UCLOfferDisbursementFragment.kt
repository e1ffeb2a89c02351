/*
 * Hosts the final loan offer step, where the user sees the disbursement summary. The fragment
 * inflates a scroll view with a toolbar and attaches a section-based adapter to its content
 * layout. It then collects three flows from an activity-scoped view model: state rebuilds the
 * adapter's items, navigation events move the user on, and close events end the loan application
 * flow. The adapter's click callbacks forward to the same view model, and feedback ratings go out
 * through an activity-result launcher.
 */
package se.belleto.calritix.lending.ucl.presentation.decisions.green.step4

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.applyEdgeToEdge
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.databinding.FragmentScrollViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.extensions.setUpToolbar
import se.belleto.calritix.lending.ucl.presentation.decisions.green.step4.adapter.UCLOfferDisbursementAdapter
import se.belleto.calritix.lending.util.extensions.closeLoanApplicationFlow
import se.belleto.calritix.lib.accessibility.scrollviewadapter.connectScrollView
import se.belleto.calritix.ui.utils.OakText

internal class UCLOfferDisbursementFragment : Fragment(R.layout.fragment_scroll_view_with_toolbar), ManagedFragment {

    /**
     * Nullable because it lives only between onCreateView and onDestroyView. The binder extension
     * reads it to reset the toolbar, so it is internal.
     */
    internal var binding: FragmentScrollViewWithToolbarBinding? = null
    private val navArgs: UCLOfferDisbursementFragmentArgs by navArgs()
    /**
     * Built lazily on first use in onViewCreated, so one adapter instance serves every later state
     * emission for this fragment.
     */
    private val adapter by lazy {
        UCLOfferDisbursementAdapter(
            onInsuranceClick = { viewModel.onInsuranceClick() },
            onContinueClick = { viewModel.onContinueClick() },
            onFeedbackRating = FeedbackNavigationReference(this),
            onDocumentLinkClick = { signingStep -> viewModel.onDocumentLinkClick(signingStep) }
        )
    }
    /**
     * Activity-scoped, so the state survives recreation of this fragment and is shared with other
     * fragments in the same activity.
     */
    internal val viewModel: UCLOfferDisbursementViewModel by activityViewModels()

    /**
     * Registered as a property initializer because activity-result launchers must be registered
     * before the fragment is started; the feedback callback launches through it.
     */
    internal val feedbackLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), FeedbackResultCallback(this))

    /**
     * The loading indicator and the scroll view are always shown in opposite visibility.
     */
    override fun setLoading(loading: Boolean) {
        binding?.loadingIndicator?.visibility = if (loading) View.VISIBLE else View.GONE
        binding?.scrollView?.visibility = if (loading) View.GONE else View.VISIBLE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        /**
         * Without viewDataBinding we need to inflate the layout manually then
         * send it in to the FragmentScrollViewWithToolbarBinding and get the root again.
         */
        binding = FragmentScrollViewWithToolbarBinding.bind(inflater.inflate(R.layout.fragment_scroll_view_with_toolbar, container, false))
        return binding!!.root
    }

    override fun onDestroyView() {
        // Cleared before super so the destroyed view hierarchy is not retained while the fragment
        // instance lives on, for example on the back stack.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.let {
            with(it) {
                // The toolbar starts with empty text; bindOfferState replaces it with the product
                // name once a non-empty offer arrives.
                toolbar.setUpToolbar(OakText()) {
                    findNavController().navigateUp()
                }
                adapter.attachToLayout(linearLayoutContent, isPreview = false)
                applyEdgeToEdge(scrollView, toolbar, null)
            }
        }

        // Collectors start after the adapter is attached, so the first state binds into an
        // existing layout.
        stateListeners()

        connectScrollView(this, viewLifecycleOwner, adapter, viewModel, parentFragmentManager)
    }

    private fun stateListeners() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Because bindOfferState suspends, collectLatest cancels a binding still in progress
            // when a newer state arrives.
            viewModel.state.collectLatest { state ->
                adapter.bindOfferState(this@UCLOfferDisbursementFragment, state)
            }
        }
        // These collectors use viewLifecycleOwner's scope, so they stop when the view is destroyed
        // and restart with the next view.
        viewLifecycleOwner.lifecycleScope.launch { viewModel.navigation.collect { navigate(it) } }
        viewLifecycleOwner.lifecycleScope.launch { viewModel.closed.collect { closeLoanApplicationFlow() } }
    }
}
