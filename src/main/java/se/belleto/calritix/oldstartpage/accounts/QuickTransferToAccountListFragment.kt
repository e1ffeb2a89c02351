/*
 * Shows a full-screen dialog that lists accounts for a quick transfer and passes the user's choice
 * to QuickTransferToAccountListViewModel. onViewCreated sets up the toolbar and a Groupie adapter,
 * then starts two collectors tied to the view lifecycle. One renders each QuickTransferState into
 * the list, and the other closes the dialog on a Dismiss effect. Account clicks and network-error
 * retries go back to the view model as QuickTransferAction values, and the view model decides
 * which state or effect follows.
 */
package se.belleto.calritix.oldstartpage.accounts

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setUpToolbar
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost
import se.belleto.calritix.lib.accessibility.extensions.requestFocusOnTitle
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.lib.accessibility.oak.MaxValueConfig
import se.belleto.calritix.oldstartpage.accounts.viewmodel.QuickTransferAction
import se.belleto.calritix.oldstartpage.accounts.viewmodel.QuickTransferEffect
import se.belleto.calritix.oldstartpage.accounts.viewmodel.QuickTransferState
import se.belleto.calritix.oldstartpage.accounts.viewmodel.QuickTransferToAccountListViewModel
import se.belleto.calritix.ui.banner.OakBanner
import se.belleto.calritix.ui.listitems.OakBannerItem
import se.belleto.calritix.ui.listitems.OakInformationAreaItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.addDivider

class QuickTransferToAccountListFragment :
    DialogFragment(
        R.layout.fragment_recycler_view_with_toolbar
    ),
    NetworkErrorDialogHost {

    private val viewModel: QuickTransferToAccountListViewModel by viewModels { defaultViewModelProviderFactory }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run here, before the dialog is created, for the full-screen style to
        // apply.
        setStyle(STYLE_NORMAL, R.style.OakFullScreenDialogStyle)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)

        val toolbar = binding.toolbar
        toolbar.setUpToolbar(
            OakText(R.string.start_page_accessibility_quick_transfer_to_account_page_title)
        ) {
            // The navigation button closes the dialog with dismissAllowingStateLoss, which does
            // not throw if the fragment's state has already been saved.
            dismissAllowingStateLoss()
        }

        val adapter = GroupAdapter<GroupieViewHolder>()

        // Setup RecyclerView
        with(binding.recyclerView) {
            addDivider()
            this.adapter = adapter
        }

        // Setup observers
        observeStateChange(binding, binding.recyclerView.adapter as GroupAdapter<*>)

        observeEffects()
    }

    private fun observeStateChange(binding: FragmentRecyclerViewWithToolbarBinding, adapter: GroupAdapter<*>) {
        // Collection runs in the view lifecycle scope, so it stops when the view is destroyed and
        // no render touches a stale binding.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state.collectLatest { state ->
                renderState(state, binding, adapter, this@QuickTransferToAccountListFragment)
            }
        }
    }

    private fun observeEffects() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.effects.collectLatest { effect ->
                if (effect is QuickTransferEffect.Dismiss) {
                    // Only Dismiss is acted on; any other effect type is ignored here.
                    dismiss()
                }
            }
        }
    }

    private fun renderState(
        state: QuickTransferState,
        binding: FragmentRecyclerViewWithToolbarBinding,
        adapter: GroupAdapter<*>,
        fragment: QuickTransferToAccountListFragment) {
        // The loading indicator follows state.isVisible, whatever list content is rendered below
        // it.
        binding.loadingIndicator.visibility = if (state.isVisible) View.VISIBLE else View.GONE

        // Error
        if (state.errors.isEmpty().not()) {
            // Errors take priority: the list is replaced by one error banner per message, and any
            // accounts in the same state are not shown.
            adapter.update(
                state.errors.map { errorMessage ->
                    OakBannerItem(
                        bannerType = OakBanner.OakBannerType.ERROR,
                        messageText = OakText(errorMessage)
                    )
                }
            )
            // Focus is requested on the list once the banners are in place, and the return skips
            // rendering the accounts.
            binding.recyclerView.requestFocusOnTitle(0)
            return
        }

        // Groupie's update diffs the new items against the current ones, so moving between the
        // empty message and the account rows changes only the items that differ.
        adapter.update(
            when {
                // Empty list
                state.accounts.isEmpty() -> listOf(
                    OakInformationAreaItem(
                        informationText = OakText(R.string.start_page_accessibility_quick_transfer_empty_account_message)
                    )
                )

                // Account list
                else -> state.accounts.map { account ->
                    OakListItem(
                        firstLineConfig = MaxTextConfig(OakText(account.name)),
                        secondLineConfig = MaxTextConfig(OakText(account.fullyFormattedNumber)),
                        rightValueConfig = MaxValueConfig(OakText(account.balance)),
                        onItemClick = {
                            fragment.viewModel.onAction(QuickTransferAction.AccountSelected(account))
                        }
                    )
                }
            }
        )
    }

    // Dialog lifecycle

    override fun onStart() {
        // Each lifecycle callback reports to the AppDynamics runtime before calling super.
        InstrumentationCallbacks.m(this, 0)
        super.onStart()
    }

    override fun onStop() {
        InstrumentationCallbacks.m(this, 1)
        super.onStop()
    }

    override fun onPause() {
        InstrumentationCallbacks.m(this, 2)
        super.onPause()
    }

    override fun onResume() {
        InstrumentationCallbacks.m(this, 3)
        super.onResume()
    }

    // NetworkErrorDialogHost

    override fun onRetry() {
        // A retry from the network error dialog is forwarded as RetryPressed, and the view model
        // decides what to reload.
        viewModel.onAction(QuickTransferAction.RetryPressed)
    }

    companion object
}
