/*
 * Shows the TSL agreement terms as a list with a PDF download row and an approve button, backed by
 * an ApproveTslAgreementViewModel built from the navigation arguments. Before building the view it
 * publishes a "not approved" fragment result, so the caller gets a refusal unless that result is
 * overwritten later. The adapter is passed to observeViewModel with each of the two view models,
 * and view model events go to handleEvent. Back navigation runs the view model's pending action at
 * most once when it is not loading, then always resets the download view model.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.trading.fragment

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.feature.savingsinvestments.securities.trading.viewmodel.ApproveTslAgreementViewModel
import se.belleto.calritix.savingsinvestments.extensions.applyNavigation
import se.belleto.calritix.savingsinvestments.viewmodel.FileDownloadViewModel
import se.belleto.calritix.ui.decorator.OakItemDecoration
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

internal class ApproveTslAgreementFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar), ManagedFragment {
    private val navArgs: ApproveTslAgreementFragmentArgs by navArgs()

    /**
     * The Factory receives the nav args, so the view model gets the confirmation data when it is
     * constructed.
     */
    private val viewModel: ApproveTslAgreementViewModel by viewModels {
        ApproveTslAgreementViewModel.Factory(navArgs)
    }
    private val fileDownloadViewModel: FileDownloadViewModel by viewModels()

    /**
     * The same Section instance is kept across view recreation; each onViewCreated replaces its
     * contents through section.update.
     */
    private val section = Section()

    /**
     * Set only between onViewCreated and onDestroyView; the safe calls in setLoadingVisible make
     * it do nothing when no view exists.
     */
    private var binding: FragmentRecyclerViewWithToolbarBinding? = null

    override fun setLoadingVisible(isVisible: Boolean) {
        binding?.loadingIndicator?.isVisible = isVisible
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Report "not approved" until the user actually approves
        parentFragmentManager.setFragmentResult("requestKeyApproveTslAgreement", bundleOf("requestBundleApproveTslAgreementAgreementApproved" to false))

        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)

        val recyclerView = binding.recyclerView
        // The section is added first, then the same adapter is handed to observeViewModel for both
        // view models.
        recyclerView.adapter = GroupAdapter<GroupieViewHolder>().apply {
            add(section)
        }.apply {
            observeViewModel(viewLifecycleOwner, this, viewModel, parentFragmentManager)
            observeViewModel(viewLifecycleOwner, this, fileDownloadViewModel, parentFragmentManager)
        }

        val context = recyclerView.context
        val decorationBuilder = OakItemDecoration.Builder(context)
        decorationBuilder.showDefaultDecoration(false)
        decorationBuilder.addDividerLayout(R.layout.oak_list_item)
        recyclerView.addItemDecoration(decorationBuilder.build())

        applyNavigation(binding.toolbar, getString(R.string.approve_tsl_contract_toolbar_header))

        // Stored only after setup, so setLoadingVisible has no target while the view is still
        // being wired.
        this.binding = binding

        // Fixed content: spacing, title, three paragraphs, a label, the PDF row, the approve
        // button and closing spacing, listed top to bottom.
        section.update(listOf(
            OakSpaceItem(OakSpacingSize.DOUBLE),
            OakBodyHeaderItem(OakText(R.string.approve_tsl_contract_terms_title)),
            OakCopyTextItem(OakText(R.string.approve_tsl_contract_terms_paragraph_1)),
            OakCopyTextItem(OakText(R.string.approve_tsl_contract_terms_paragraph_2)),
            OakCopyTextItem(OakText(R.string.approve_tsl_contract_terms_paragraph_3)),
            OakCopyTextItem(OakText(R.string.approve_tsl_contract_terms_button_label)),

            OakListItem(
                leftDrawable = R.drawable.oak_ic_pdf,
                firstLineConfig = TextConfig(OakText(R.string.approve_tsl_contract_terms_button_text), null),
                onItemClick = { viewModel.downloadTerms() },
            ),

            OakSpaceItem(OakSpacingSize.DOUBLE),
            OakButtonItem(
                Button.SIGN,
                OakText(R.string.generic_approve),
                {
                    // Approving passes the confirmation request from the nav args, the same args
                    // the view model's Factory received.
                    viewModel.confirmAndSubmitOrder(navArgs.confirmationRequest)
                },
            ),
            OakSpaceItem(OakSpacingSize.DOUBLE),
        ), true)

        // Bound to viewLifecycleOwner, so events stop reaching handleEvent once the view is
        // destroyed.
        viewModel.events.observe(viewLifecycleOwner) {
            handleEvent(viewModel, requireContext(), it)
        }
    }

    override fun navigateBack() {
        // While the view model reports loading, back does not run or clear the pending action, so
        // it stays available for a later back press.
        if (!viewModel.isViewStateLoading()) {
            // Run the pending action at most once
            val pendingAction = viewModel.pendingAction
            if (pendingAction != null) {
                // Cleared before invoking, so a nested navigateBack triggered by the action finds
                // nothing to run.
                viewModel.pendingAction = null
                pendingAction()
            }
        }
        // Runs whether or not the pending action ran.
        fileDownloadViewModel.reset()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view references when the view is destroyed while the fragment may still
        // exist.
        binding = null
    }
}
