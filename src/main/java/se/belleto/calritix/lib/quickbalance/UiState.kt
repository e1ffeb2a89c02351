package se.belleto.calritix.lib.quickbalance

import androidx.annotation.StringRes
import se.belleto.calritix.lib.quickbalance.model.Status

/**
 * What the quick balance sheet shows. [balanceReady]: a balance is there to show; [tabsReady]: the quick
 * transfer tabs may be shown (not while a transfer's confirmation is on screen).
 */
data class UiState(
    val loading: Boolean = false,
    val status: Status = Status.Invalidated,
    val error: Error? = null,
    val balanceReady: Boolean = false,
    val tabsReady: Boolean = true,
) {
    data class Error(@StringRes val messageRes: Int)
}
