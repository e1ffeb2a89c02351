/*
 * Shows the status of a placed offering order, with a sticky footer for editing or removing a
 * pending order or acknowledging a completed one. It shares the graph-scoped view model with the
 * other offering screens. It inflates the footer layout into the footer container and wires the
 * three buttons before it starts observing. Each orderStatus emission rebinds the list section and
 * switches which footer controls show, and a CancellationSuccess event ends the flow after a
 * confirmation dialog.
 */
package se.belleto.calritix.feature.initialpublicoffering.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.navGraphViewModels

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.initialpublicoffering.InitialPublicOfferingActivity
import se.belleto.calritix.feature.initialpublicoffering.databinding.FooterSummarySectionAndRemoveAndEditButtonsBinding
import se.belleto.calritix.feature.initialpublicoffering.extensions.showConfirmationDialog
import se.belleto.calritix.feature.initialpublicoffering.databinding.FragmentIpoWithFooterBinding
import se.belleto.calritix.feature.initialpublicoffering.section.OrderStatusSection
import se.belleto.calritix.feature.initialpublicoffering.viewmodel.IPOEventState
import se.belleto.calritix.feature.initialpublicoffering.viewmodel.InitialPublicOfferingViewModel
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setButtonClickAction

class OrderStatusFragment : Fragment(R.layout.fragment_ipo_with_footer), ManagedFragment {

    private val navArgs: OrderStatusFragmentArgs by navArgs()
    /**
     * Both bindings are cleared in onDestroyView, and the safe calls below turn late callbacks
     * into no-ops.
     */
    private var binding: FragmentIpoWithFooterBinding? = null
    private var footerBinding: FooterSummarySectionAndRemoveAndEditButtonsBinding? = null

    /**
     * Only used when the graph-scoped store has no view model yet, so this fragment's extras take
     * effect only if it is the first in the graph to ask.
     */
    private val statusLazy = lazy { viewModelFactory { initializer { InitialPublicOfferingViewModel(createSavedStateHandle(), navArgs.ipoExtras) } } }
    private val orderStatusSection = OrderStatusSection(
        ::onWhatHappensNowClicked
    )

    private val viewModel by navGraphViewModels<InitialPublicOfferingViewModel>(R.id.nav_graph_initial_public_offering) {
        statusLazy.value
    }

    override fun setLoadingVisible(isVisible: Boolean) {
        binding?.loadingIndicator?.isVisible = isVisible
    }

    // Runs the pending retry action once, unless the view model is still loading.
    override fun onRetry() {
        val model = viewModel
        if (!model.isViewStateLoading()) {
            val action = model.pendingAction
            if (action != null) {
                model.pendingAction = null
                action()
            }
        }
    }

    override fun onDestroyView() {
        binding = null
        footerBinding = null

        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val viewBinding = FragmentIpoWithFooterBinding.bind(view)

        viewBinding.toolbar.setupToolbar(
            title = OakText(R.string.ipo_toolbar_tile),
            onNavigationClick = { findNavController().popBackStack() }
        )

        // With attachToRoot true, inflate returns the container rather than the footer, so the
        // footer's root is looked up by id below.
        LayoutInflater.from(context).inflate(
            R.layout.footer_summary_section_and_remove_and_edit_buttons,
            viewBinding.footerContent,
            true
        )

        footerBinding = FooterSummarySectionAndRemoveAndEditButtonsBinding.bind(viewBinding.footerContent.findViewById(R.id.content))

        viewBinding.recyclerView.run {
            adapter = GroupAdapter<GroupieViewHolder>().apply {
                add(orderStatusSection)
                setupManagedFragment(viewLifecycleOwner, this, viewModel, parentFragmentManager)
            }
        }.also {
            binding = viewBinding
        }

        footerBinding?.removeButton?.setButtonClickAction(::onRemoveClicked)
        footerBinding?.editButton?.setButtonClickAction(::onEditClicked)
        footerBinding?.iUnderstandButton?.setButtonClickAction(::onIUnderstandClicked)

        viewModel.run {
            fetchIntroStepViewData()
            orderStatus.observe(viewLifecycleOwner, Observer {
                orderStatusSection.bind(it)
                // The footer is hidden in the layout until the first status arrives.
                binding?.stickyFooter?.isVisible = true
                footerBinding?.footerSummary?.text = it.footerSummaryText
                footerBinding?.iUnderstandButton?.run {
                    // Completed orders show only the acknowledge button and pending ones only
                    // remove and edit; for example, isCompleted false hides iUnderstandButton and
                    // shows removeAndChangeLayout.
                    isVisible = it.isCompleted
                }
                footerBinding?.removeAndChangeLayout?.run {
                    isVisible = !it.isCompleted
                }
            })
            // A cancelled order is confirmed, and the flow closes on OK.
            events.observe(viewLifecycleOwner, Observer {
                // Other event types are ignored by this fragment.
                if (it is IPOEventState.CancellationSuccess) {
                    showConfirmationDialog(R.string.ipo_order_delete_header, R.string.ipo_order_delete_confirmed_text, showCancel = false) { requireActivity().finish() }
                }
            })
        }
    }

    private fun onEditClicked() {
        // Editing reopens sign-up with the same extras.
        navigate(OrderStatusFragmentDirections.toSignupFragment(navArgs.ipoExtras))
    }

    private fun onRemoveClicked() {
        // The fragment reacts to the outcome only when events later delivers CancellationSuccess.
        viewModel.deleteOrder()
    }

    private fun onIUnderstandClicked() {
        // Read once into a local because activity is null while the fragment is detached, and the
        // is check is then false.
        val fragmentActivity = activity
        // Outside InitialPublicOfferingActivity the tap has no effect.
        if (fragmentActivity is InitialPublicOfferingActivity) {
            fragmentActivity.finish()
        }
    }

    private fun onWhatHappensNowClicked() {
        // Opens the same explanation destination as the information screen's link.
        navigate(ActionOnlyNavDirections(R.id.toHowDoesAnIpoWorkFragment))
    }
}
