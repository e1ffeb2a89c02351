/*
 * Shows the details of one area as a list under a toolbar whose title comes from the navigation
 * arguments. On view creation it binds the shared recycler layout, starts collecting the view
 * model's state, and then sends an UpdateState action carrying those same arguments. Each
 * collected state goes to renderState, which rebuilds the single section. The back arrow only pops
 * the navigation stack.
 */
package se.belleto.calritix.feature.mykycpage.udf.fragments

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.mykycpage.udf.state.KycDetailsAction
import se.belleto.calritix.feature.mykycpage.udf.viewmodel.KycDetailsViewModel
import se.belleto.calritix.ui.utils.OakText

internal class KycDetailsFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    private val navArgs: KycDetailsFragmentArgs by navArgs()
    /**
     * Internal so the renderState extension can replace its items; it is the adapter's only group.
     */
    internal val section = Section()
    private val adapter = GroupAdapter<GroupieViewHolder>().apply {
        add(section)
    }
    private val viewModel by viewModels<KycDetailsViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)

        binding.recyclerView.apply {
            // The adapter belongs to the fragment rather than the view, so a recreated view reuses
            // it with the items it already holds.
            adapter = this@KycDetailsFragment.adapter
            applyWindowInsets()
        }

        binding.toolbar.setupToolbar(
            text = OakText(navArgs.kycDetailsArgs.title),
            clickListener = { findNavController().navigateUp() }
        )

        viewLifecycleOwner.lifecycleScope.launch {
            collectState()
        }

        // Trigger state update on initial view
        viewModel.onAction(
            KycDetailsAction.UpdateState(navArgs.kycDetailsArgs)
        )
    }

    private suspend fun collectState() {
        viewModel.state.collectLatest { state ->
            renderState(state)
        }
    }
}
