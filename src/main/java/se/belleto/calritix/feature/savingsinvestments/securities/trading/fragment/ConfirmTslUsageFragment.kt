/*
 * Shows a TSL order for confirmation through a ConfirmTslUsageSection, whose link, cancel and
 * confirm callbacks go to the view model's loadTslTandC, this fragment's navigateUp, and the view
 * model's confirmTslRequest. The toolbar starts with a fixed title and is replaced by any non-null
 * title emitted by the view model. Both view models are handed to observeViewModel together with
 * the adapter, and view model events go to handleEvent. Back navigation is left entirely to the
 * view model, while up navigation and cancel pop through the NavController.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.trading.fragment

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupWithTitle
import se.belleto.calritix.feature.savingsinvestments.securities.trading.sections.ConfirmTslUsageSection
import se.belleto.calritix.feature.savingsinvestments.securities.trading.viewmodel.ConfirmTslUsageViewModel
import se.belleto.calritix.savingsinvestments.viewmodel.FileDownloadViewModel
import se.belleto.calritix.ui.utils.OakText

/**
 * Screen that shows a TSL order for confirmation, with a link to the TSL terms (the declared
 * section has no row for the instrument document).
 */
internal class ConfirmTslUsageFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar), ManagedFragment {
    private val navArgs: ConfirmTslUsageFragmentArgs by navArgs()

    /**
     * Created with the default factory, so it receives no nav args from this fragment.
     */
    private val viewModel: ConfirmTslUsageViewModel by viewModels()
    private val fileDownloadViewModel: FileDownloadViewModel by viewModels()

    /**
     * Lazy because it reads nav args and string resources, which need an attached fragment; it is
     * built on the first onViewCreated and reused afterwards. A null order description falls back
     * to the generic title string.
     */
    private val section by lazy {
        ConfirmTslUsageSection(
            title = navArgs.order.description ?: getString(R.string.trading_confirm_tsl_usage_title),
            tradingInformationTexts = listOf(
                getString(R.string.trading_confirm_tsl_usage_text_1),
                getString(R.string.trading_confirm_tsl_usage_text_2),
                getString(R.string.trading_confirm_tsl_usage_text_3)
            ),
            onLinkClick = viewModel::loadTslTandC,
            onCancel = ::navigateUp,
            onConfirm = viewModel::confirmTslRequest,
        )
    }

    private var binding: FragmentRecyclerViewWithToolbarBinding? = null

    override fun setLoadingVisible(isVisible: Boolean) {
        binding?.loadingIndicator?.isVisible = isVisible
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        // The navigation icon calls navigateUp, the same path as the section's cancel action.
        binding.toolbar.setupWithTitle(OakText(R.string.trading2_order_instruction_tsl_limit_title)) {
            navigateUp()
        }

        val recyclerView = binding.recyclerView
        recyclerView.adapter = GroupAdapter<GroupieViewHolder>().apply {
            add(section)
        }.apply {
            observeViewModel(viewLifecycleOwner, this, fileDownloadViewModel, parentFragmentManager)
            observeViewModel(viewLifecycleOwner, this, viewModel, parentFragmentManager)
        }

        // Assigned after the adapter is set up, so setLoadingVisible and the title observer act on
        // a fully wired view.
        this.binding = binding

        // Null titles are skipped, so the toolbar keeps its current title instead of being
        // blanked.
        viewModel.title.observe(viewLifecycleOwner) { title ->
            if (title != null) {
                this.binding?.toolbar?.title = title
            }
        }
        viewModel.events.observe(viewLifecycleOwner) {
            handleEvent(viewModel, requireContext(), it)
        }
    }

    override fun navigateBack() {
        // No local handling: what back does is left entirely to the view model.
        viewModel.onNavigateBack()
    }

    fun navigateUp() {
        // Pops the back stack of the navigation controller that hosts this fragment.
        NavHostFragment.findNavController(this).navigateUp()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so that setLoadingVisible does nothing after the view is gone.
        binding = null
    }
}
