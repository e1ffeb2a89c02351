/*
 * Shows the prepared-documents step of a mortgage flow. The view model is built by its Factory
 * from the navigation arguments and emits states. PMFPreparedDocumentsStateCollector turns each
 * state into rows of the adapter, which is attached to the content layout. The adapter lives as
 * long as the fragment, while the binding exists only between onCreateView and onDestroyView.
 */
package se.belleto.calritix.lending.mortgage.documents.prepared

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.applyEdgeToEdge
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.loan.databinding.FragmentScrollViewWithCollapsableToolbarBinding
import se.belleto.calritix.lending.ucl.presentation.util.extensions.prepareFragment
import se.belleto.calritix.ui.utils.OakText

class PMFPreparedDocumentsFragment : Fragment(R.layout.fragment_scroll_view_with_collapsable_toolbar) {

    private val navArgs: PMFPreparedDocumentsFragmentArgs by navArgs()
    private val viewModel: PMFPreparedDocumentsViewModel by viewModels {
        PMFPreparedDocumentsViewModel.Factory(navArgs)
    }
    /**
     * Internal because the state collector reads it through the fragment. The click lambda runs
     * only once a view and NavController exist, and passes navArgs.number on to the reminders
     * screen.
     */
    internal val adapter = PMFPreparedDocumentsAdapter {
        findNavController().navigate(
            PMFPreparedDocumentsFragmentDirections.actionPmfPrepareDocumentsToPmfReminders(navArgs.number)
        )
    }

    private var binding: FragmentScrollViewWithCollapsableToolbarBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentScrollViewWithCollapsableToolbarBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the old view tree is not kept while the fragment sits on the back stack;
        // later accesses all use safe calls.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        prepareFragment()

        // Scoped to the view lifecycle, so collection is cancelled in onDestroyView and starts
        // again with a new collector when the view is recreated.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state.collect(PMFPreparedDocumentsStateCollector(this@PMFPreparedDocumentsFragment))
        }

        binding?.toolbar?.setupToolbar(
            title = OakText(getString(R.string.mn_pmf_doc_toolbar_title)),
            onNavigationClick = { findNavController().popBackStack() }
        )

        binding?.linearLayoutContent?.let { adapter.attachTo(it, false) }
        applyEdgeToEdge(content = binding?.scrollView, toolbar = binding?.toolbar, appBar = binding?.appBar)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from the reminders screen tracks the page again.
        viewModel.onAction(PMFPreparedDocumentsAction.TrackPage)
    }

}
