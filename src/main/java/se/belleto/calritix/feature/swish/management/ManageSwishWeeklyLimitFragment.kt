/*
 * Shows the Swish weekly limit screen as a list of the view model's limit items, a save button and
 * an action card, and reacts to the view model's events. A picked amount goes out through
 * ManageSwishWeeklyLimitFragmentDirections and comes back as a fragment result handed to
 * onAmountPicked. Saving can lead to a signing activity, after which the pending amount is sent
 * again. Once the change is done, returnWithResult posts a fragment result to the previous screen
 * and pops this one. The view binding lives only between onViewCreated and onDestroyView.
 */
package se.belleto.calritix.feature.swish.management

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.safeNavigate
import se.belleto.calritix.core.ui.extensions.setupWithTitle
import se.belleto.calritix.feature.swish.management.viewmodel.ManageSwishWeeklyLimitViewModel
import se.belleto.calritix.feature.swish.utils.ExternalNavigationType
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class ManageSwishWeeklyLimitFragment :
    Fragment(R.layout.fragment_recycler_view_with_toolbar),
    SwishAmountLimitFragmentComponent, ManagedFragment {

    override val screenName = "PAYMENTS_AND_TRANSFERS_SWISH"

    override val feedbackScreenName = "CES_PTR_complete_swish_weekly_limit_feedback"

    /**
     * Null outside the view's lifetime, so a call to setProgressVisible after onDestroyView does
     * nothing.
     */
    private var binding: FragmentRecyclerViewWithToolbarBinding? = null

    /**
     * The factory reads navArgs and requireActivity, so the view model must first be touched while
     * the fragment is attached and has its arguments. The activity itself is passed as the
     * use-case service.
     */
    private val viewModel: ManageSwishWeeklyLimitViewModel by viewModels {
        ManageSwishWeeklyLimitViewModel.ManageSwishWeeklyLimitViewModelFactory(
            args = navArgs.swishCommandCapabilities,
            useCaseService = requireActivity()
        )
    }

    private val navArgs by navArgs<ManageSwishWeeklyLimitFragmentArgs>()

    /**
     * The signing launcher re-submits the amount held in newAmountInput, whatever result code the
     * launched activity returns; the feedback launcher finishes this screen.
     */
    private val firstResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // Returning from feedback finishes the completed change.
        returnWithResult()
    }

    /**
     * Returned by getResultLauncher, which launchSigning uses to start the signing activity.
     */
    private val secondResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        viewModel.changeWeeklyLimit(viewModel.newAmountInput.value)
    }

    override fun getFeedbackResultLauncher(): ActivityResultLauncher<Intent> = firstResultLauncher

    override fun getResultLauncher(): ActivityResultLauncher<Intent> = secondResultLauncher

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view).also { this.binding = it }

        // The toolbar's back action pops without posting a fragment result, so the previous screen
        // learns of no change.
        binding.toolbar.setupWithTitle(
            OakText(R.string.ptr_swish_amount_limit_heading)
        ) {
            findNavController().popBackStack()
        }

        val groupAdapter = GroupAdapter<GroupieViewHolder>()

        observeViewModel(viewLifecycleOwner, groupAdapter, viewModel, parentFragmentManager)

        // Holds the limit items delivered by the view model.
        val limitSection = Section()

        // Each emission replaces only this section's contents, leaving the spacers, button and
        // card around it in place.
        viewModel.limitItems.observe(viewLifecycleOwner) { items ->
            limitSection.update(items)
        }

        val content = Section()
        content.add(OakSpaceItem(OakSpacingSize.DOUBLE))
        content.add(limitSection)
        content.add(OakSpaceItem(OakSpacingSize.DOUBLE))
        content.add(
            OakButtonItem(Button.PRIMARY, OakText(R.string.generic_save), { viewModel.save() })
        )
        content.add(buildActionCardItem(parentFragmentManager))
        groupAdapter.add(content)

        binding.recyclerView.adapter = groupAdapter

        // The amount picker reports back under this key. The whole result bundle is handed to the
        // view model unread.
        setFragmentResultListener("AmountLimitPickerRequestKey") { _, result ->
            viewModel.onAmountPicked(result)
        }

        // Each signing link starts the signing activity through secondResultLauncher.
        viewModel.signingLink.observe(viewLifecycleOwner) {
            launchSigning(this, it)
        }

        viewModel.amountPicker.observe(viewLifecycleOwner) {
            safeNavigate(ManageSwishWeeklyLimitFragmentDirections.ToAmountPickerFragment(it))
        }

        viewModel.strongerAuthRequired.observe(viewLifecycleOwner) {
            showStrongerAuthBottomSheet(this)
        }

        registerResultListener(this)
    }

    override fun onRetry() {
        // Also reached from the stronger-auth bottom sheet's step-up callback.
        viewModel.reload()
    }

    override fun handleNavigation(type: ExternalNavigationType) {
        // Only OpenBrowser is acted on. If the fragment is no longer attached to an activity, the
        // help link is skipped silently.
        if (type is ExternalNavigationType.OpenBrowser) {
            SwishAmountLimitFragmentComponent.openHelpLink(activity ?: return)
        }
    }

    override fun setProgressVisible(visible: Boolean) {
        binding?.loadingIndicator?.isVisible = visible
    }

    override fun onDone() {
        returnWithResult()
    }

    /**
     * Used by both onDone and the feedback launcher. The result is posted before popping, so the
     * screen underneath receives "ExtraAmountLimitChange" = true under "AmountLimitChangeRequest"
     * once it is shown again.
     */
    fun returnWithResult() {
        parentFragmentManager.setFragmentResult(
            "AmountLimitChangeRequest",
            bundleOf("ExtraAmountLimitChange" to true)
        )

        findNavController().popBackStack()
    }

    override fun onDestroyView() {
        // Dropped before super.onDestroyView so that no reference to the old view outlives it.
        this.binding = null

        super.onDestroyView()
    }
}
