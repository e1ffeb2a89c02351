/*
 * Applies each emitted overview UI state to the views and adapters of its
 * TransferLimitsLandingOverviewFragment, which starts this collector in its view lifecycle scope.
 * It goes through the fragment's adapters and its nullable binding, so view updates are skipped
 * when no view is bound. Each emission sets the call status, the pending security control list,
 * the limit rows, the usage bar and the choice between the loading spinner and the content.
 */
package se.belleto.calritix.feature.transferlimitsadministration.fragment

import android.content.Context
import android.media.AudioManager
import androidx.core.view.isVisible
import kotlinx.coroutines.flow.FlowCollector
import se.belleto.calritix.feature.transferlimitsadministration.model.ui.TransferLimitsLandingOverviewUiState

internal class OverviewUiStateCollector(private val fragment: TransferLimitsLandingOverviewFragment) : FlowCollector<TransferLimitsLandingOverviewUiState> {
    override suspend fun emit(value: TransferLimitsLandingOverviewUiState) {
        with(fragment) {
            // The call status list is updated only when the state carries a call status; a null
            // call or status leaves it as last set.
            value.ongoingCustomerCall?.callStatus?.let {
                // The second argument is true only when the device audio mode is one of the listed
                // call or redirect modes, and false when no AudioManager is returned.
                callStatusAdapter.updateItems(
                    value.ongoingCustomerCall!!.callStatus,
                    (requireContext().getSystemService(Context.AUDIO_SERVICE) as? AudioManager)
                        ?.let { audioManager ->
                            // Audio modes that mean a call is active or being redirected
                            when (audioManager.mode) {
                                AudioManager.MODE_IN_CALL,
                                AudioManager.MODE_IN_COMMUNICATION,
                                AudioManager.MODE_CALL_SCREENING,
                                AudioManager.MODE_CALL_REDIRECT,
                                AudioManager.MODE_COMMUNICATION_REDIRECT -> true
                                else -> false
                            }
                        } ?: false
                )
            }
            // The pending control list is shown only when there is at least one entry, and its
            // title gets the entry count (for example, 2 pending controls give updateTitle(2)).
            if (value.ongoingSecurityControl.isNotEmpty()) {
                binding?.content?.ongoingSecurityControlRecyclerView?.isVisible = true
                ongoingSecurityControlAdapter.updateTitle(value.ongoingSecurityControl.size)
            } else {
                binding?.content?.ongoingSecurityControlRecyclerView?.isVisible = false
            }
            // The limit rows are rebuilt on every emission from the daily and temporary limits,
            // the explanation text and the feedback flags.
            overviewAdapter.updateItems(
                value.dailyLimit,
                value.temporaryLimit,
                value.temporaryLimitExplanationText,
                value.hasFetchedFeedbackStatus,
                value.collectFeedback
            )
            // The bar is shown only when today's usage is known, with the limit as its max and the
            // usage as its progress; if usage is 3000 against a limit of 10000, the bar is 30
            // percent full.
            binding?.content?.progressIndicator?.let { progressBar ->
                if (value.currentUsage != null) {
                    val currentLimit = value.currentLimit
                    val currentUsage = value.currentUsage
                    progressBar.isVisible = true
                    progressBar.setMax(currentLimit)
                    progressBar.setProgress(currentUsage)
                } else {
                    progressBar.isVisible = false
                }
            }
            // The spinner and the content are always opposite: the spinner shows until the crucial
            // data has been fetched, and then the content shows.
            binding?.progressBarCircular?.isVisible = !value.hasFetchedCrucialData
            binding?.content?.root?.isVisible = value.hasFetchedCrucialData
        }
    }
}
