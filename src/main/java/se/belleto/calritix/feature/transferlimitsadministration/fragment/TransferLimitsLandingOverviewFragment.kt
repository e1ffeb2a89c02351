/*
 * Shows the transfer limits landing page and routes its taps, pull-to-refresh and dialog results
 * to the view model. The adapters are created with the fragment, and their click callbacks read
 * the view model's current state only when tapped, to choose between a pending security control's
 * dialog, a limit screen or a bottom sheet. onViewCreated wires the lists, the usage bar and the
 * fragment result listeners, stores the binding, and then collects the UI state into
 * OverviewUiStateCollector, which writes into these adapters and the binding. The binding is
 * cleared in onDestroyView, so everything that touches views goes through it null-safely.
 */
package se.belleto.calritix.feature.transferlimitsadministration.fragment

import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.feature.transferlimitsadministration.analytics.TransferLimitsClick
import se.belleto.calritix.feature.transferlimitsadministration.analytics.TransferLimitsClickTracking
import se.belleto.calritix.feature.transferlimitsadministration.common.createPermissionLauncher
import se.belleto.calritix.feature.transferlimitsadministration.databinding.FragmentTransferLimitsLandingOverviewBinding
import se.belleto.calritix.feature.transferlimitsadministration.groupadapter.CallStatusAdapter
import se.belleto.calritix.feature.transferlimitsadministration.groupadapter.OngoingSecurityControlAdapter
import se.belleto.calritix.feature.transferlimitsadministration.groupadapter.TransferLimitsLandingOverviewAdapter
import se.belleto.calritix.feature.transferlimitsadministration.model.api.OngoingSecurityControlType
import se.belleto.calritix.feature.transferlimitsadministration.model.api.OngoingSecurityControls
import se.belleto.calritix.feature.transferlimitsadministration.model.api.TransactionType
import se.belleto.calritix.feature.transferlimitsadministration.model.ui.IncreaseMoreBottomSheetLaunchingPlace
import se.belleto.calritix.feature.transferlimitsadministration.model.ui.findSecurityControl
import se.belleto.calritix.feature.transferlimitsadministration.util.NonScrollableLayoutManager
import se.belleto.calritix.feature.transferlimitsadministration.viewmodel.TransferLimitsLandingOverviewViewModel
import se.belleto.calritix.ui.progress.OakLinearProgress

internal class TransferLimitsLandingOverviewFragment : Fragment(R.layout.fragment_transfer_limits_landing_overview), ManagedFragment {

    internal val viewModel: TransferLimitsLandingOverviewViewModel by viewModels()
    internal var binding: FragmentTransferLimitsLandingOverviewBinding? = null

    /**
     * Does nothing while no view is bound, before onViewCreated or after onDestroyView.
     */
    override fun setProgressVisible(visible: Boolean) {
        binding?.content?.loadingIndicator?.isVisible = visible
    }

    internal val overviewAdapter =
        TransferLimitsLandingOverviewAdapter(
            onDailyLimitClick = {
                if (viewModel.uiState.value.allowedToContinue) {
                    // Runs only when the state allows continuing, so a blocked tap is neither
                    // tracked nor acted on.
                    TransferLimitsClickTracking.track(TransferLimitsClick.LandingPageDailyLimit)
                    val securityControl = viewModel.uiState.value.findSecurityControl(TransactionType.BASE_TRANSFER_LIMIT)
                    // showSecurityControl returns Unit, so the daily limit screen opens only when
                    // no pending control exists for the base limit. A pending ID_DOCUMENT control
                    // therefore makes the tap do nothing.
                    securityControl
                        ?.showSecurityControl()
                        ?: navigateTo(R.id.transferLimitsDailyLimitFragment)
                }
            },
            onTemporaryLimitClick = {
                if (viewModel.uiState.value.allowedToContinue) {
                    TransferLimitsClickTracking.track(TransferLimitsClick.LandingPageTemporaryLimit)
                    val securityControl = viewModel.uiState.value.findSecurityControl(TransactionType.TEMPORARY_TRANSFER_LIMIT)
                    // The checks run in this order: a pending control's dialog, then the temporary
                    // limit screen if one may be set, otherwise the bottom sheet about raising the
                    // limit, marked as opened from the landing page.
                    when {
                        securityControl != null -> securityControl.showSecurityControl()
                        viewModel.uiState.value.canSetTemporaryLimit -> navigateTo(R.id.transferLimitsTemporaryLimitFragment)
                        else -> navigateTo(
                            R.id.increaseMoreBottomSheetFragment,
                            IncreaseMoreBottomSheetFragmentArgs(
                                launchedFrom = IncreaseMoreBottomSheetLaunchingPlace.LANDING_PAGE,
                            ).toBundle()
                        )
                    }
                }
            },
            onHelpLinkClick = {
                TransferLimitsClickTracking.track(TransferLimitsClick.LandingPageHelpLink)
                navigateTo(R.id.helpBottomSheet)
            },
            onSwishItemClick = ::handleSwishItemClick,
            onActionCardClick = {
                TransferLimitsClickTracking.track(TransferLimitsClick.LandingPageFraudWarningSigns)
                navigateTo(R.id.fraudWarningSignsBottomSheet)
            },
            onFeedbackWidgetClick = ::handleFeedbackWidgetClick,
        )

    /**
     * Any tap in the call status list opens the sheet explaining call status.
     */
    internal val callStatusAdapter: CallStatusAdapter = CallStatusAdapter {
        navigateTo(R.id.aboutCallStatusBottomSheet)
    }

    /**
     * Tapping the pending control list opens the dialog listing all pending controls.
     */
    internal val ongoingSecurityControlAdapter: OngoingSecurityControlAdapter = OngoingSecurityControlAdapter(::handleOngoingSecurityControlClick)

    /**
     * Created with the fragment; whenever the launcher reports a permission result, the view model
     * reloads.
     */
    private val permissionLauncher: ActivityResultLauncher<String> =
        createPermissionLauncher(this) { viewModel.reload() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A local binding is used during setup, and the field is set only after every view is
        // configured.
        val binding = FragmentTransferLimitsLandingOverviewBinding.bind(view)
        binding.root.apply {
            isEnabled = true
            // The swipe spinner is hidden at once; the reload's progress is shown through the
            // state instead.
            setOnRefreshListener {
                isRefreshing = false
                viewModel.reload()
            }
        }
        binding.content.contentRecyclerView.apply {
            adapter = overviewAdapter
            layoutManager = NonScrollableLayoutManager(context)
        }
        binding.content.scrollView.applyWindowInsets()
        // Always visible, but it has items only after a state with a call status has been
        // collected.
        binding.content.callDetectionRecyclerView.apply {
            isVisible = true
            adapter = callStatusAdapter
            layoutManager = NonScrollableLayoutManager(context)
        }
        binding.content.ongoingSecurityControlRecyclerView.apply {
            adapter = ongoingSecurityControlAdapter
            layoutManager = NonScrollableLayoutManager(context)
        }

        // Each new view gets its own error adapter, passed to observeState before it is attached
        // to the error list.
        val adapter: GroupAdapter<GroupieViewHolder> = GroupAdapter()
        observeState(viewLifecycleOwner, adapter, viewModel, parentFragmentManager)
        binding.content.errorRecyclerView.adapter = adapter

        // The label has no percent sign, and the spoken description reads the raw progress and max
        // values through the given string.
        binding.content.progressIndicator.apply {
            showPercentage = false
            updateDisplay()
            setLabelText(getString(R.string.transfer_limits_landing_progress_bar_label))
            // The line shows today's use and the limit as amounts; the spoken description says the same in words.
            valueTextFormatter = OverviewResultHandler(this@TransferLimitsLandingOverviewFragment, 2)
            contentDescriptionFormatter = OakLinearProgress.ContentDescriptionFormatter { progress, max, _, _ ->
                getString(R.string.transfer_limits_accessibility_progress_bar_content_desc, progress, max)
            }
        }

        // Setting the field here means the collector started below never sees a partly configured
        // binding.
        this@TransferLimitsLandingOverviewFragment.binding = binding
        // This listener is on the parent fragment manager and tied to the fragment's lifecycle,
        // not the view's; any result with this key just reloads.
        setFragmentResultListener("REFRESH_REQUEST_KEY") { _, _ ->
            viewModel.reload()
        }
        // The cancel dialogs are shown with childFragmentManager, so their results must be
        // listened for there. Each cancels the change at the bank, then reloads.
        childFragmentManager.setFragmentResultListener(
            "CANCEL_TIME_DELAY_REQUEST_KEY",
            viewLifecycleOwner,
            OverviewResultHandler(this, 1)
        )
        childFragmentManager.setFragmentResultListener(
            "CANCEL_ONGOING_SECURITY_CONTROL_REQUEST_KEY",
            viewLifecycleOwner,
            OverviewResultHandler(this, 0)
        )

        // Collected in the view scope, so a recreated view does not add another collector; the
        // collector still uses null-safe access to binding.
        viewLifecycleOwner.lifecycleScope.launch {
            // Suspends until the view lifecycle scope is cancelled, and each state emitted until
            // then is applied by the collector.
            viewModel.uiState.collect(OverviewUiStateCollector(this@TransferLimitsLandingOverviewFragment))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Releases the destroyed views. From here on, the collector, setProgressVisible and the
        // cancel handlers find no binding and skip view updates.
        binding = null
    }

    /**
     * An external refresh request does the same reload as pull-to-refresh.
     */
    override fun refresh() {
        viewModel.reload()
    }

    private fun handleSwishItemClick() {
        navigateTo(R.id.swishLimitsBottomSheet)
    }

    private fun handleFeedbackWidgetClick(rating: Int) {
        // The rating from the feedback widget goes to the view model unchanged.
        viewModel.submitFeedback(rating)
    }

    /**
     * Lists the pending changes; shown here as the changes' own dialogs are, so that a change's
     * dialog opened from the list reports its cancel to this overview.
     */
    private fun handleOngoingSecurityControlClick() {
        // The dialog's arguments hold the pending control list from the state as it is at the
        // moment of the tap.
        val fragment = OngoingSecurityControlsDialogFragment()
        fragment.arguments = bundleOf(
            "OngoingSecurityControlsDialogArgsKey" to
                OngoingSecurityControlsDialogFragmentArgs(viewModel.uiState.value.ongoingSecurityControl)
        )
        fragment.show(childFragmentManager, "OngoingSecurityControlsDialogTag")
    }

    // Opens the dialog matching the kind of security control that is still pending
    internal fun OngoingSecurityControls.showSecurityControl() {
        // Each control type maps to at most one dialog; a type whose needed data is missing shows
        // nothing.
        when (type) {
            // A time delay control with no delay data is ignored.
            OngoingSecurityControlType.TIME_DELAY -> if (timeDelayData != null) {
                val args = TransferLimitsOngoingTimeDelayDialogArgs(
                    timeDelayData.delayEnd,
                    template.longDescription,
                    signingCaseId,
                )
                val fragment = TransferLimitsOngoingTimeDelayDialogFragment()
                fragment.arguments = bundleOf("TransferLimitsOngoingTimeDelayDialogArgsKey" to args)
                fragment.show(childFragmentManager, "TransferLimitsOngoingTimeDelayDialogTag")
            }
            OngoingSecurityControlType.DOUBLE_SIGNING -> {
                // A double signing control without signing data or an expiry time is ignored.
                val doubleSigningData = doubleSigningData ?: return
                val expiryTime = doubleSigningData.expiryTime ?: return
                // The main signee gets its own dialog, and the return keeps the co-signee dialog
                // below from also opening.
                if (doubleSigningData.isMainSignee) {
                    val args = MainSigneeDialogArgs(expiryTime, template.longDescription, signingCaseId, false)
                    val fragment = MainSigneeDialogFragment()
                    fragment.arguments = bundleOf("MainSigneeDialogArgsKey" to args)
                    fragment.show(childFragmentManager, "MainSigneeDialogTag")
                    return
                }
                val args = DoubleSigneeDialogArgs(expiryTime, template.longDescription, signingCaseId, false)
                val fragment = DoubleSigneeDialogFragment()
                fragment.arguments = bundleOf("DoubleSigneeDialogArgsKey" to args)
                fragment.show(childFragmentManager, "DoubleSigneeDialogTag")
            }
            // An ID document control opens no dialog, and callers do not navigate for it either.
            OngoingSecurityControlType.ID_DOCUMENT -> Unit
        }
    }
}
