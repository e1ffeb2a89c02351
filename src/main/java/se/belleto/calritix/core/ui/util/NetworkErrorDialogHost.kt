package se.belleto.calritix.core.ui.util

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import se.belleto.calritix.core.runtime.AppRestartReason
import se.belleto.calritix.core.runtime.AppRestarter
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

/**
 * Implemented by screens (fragments) that show a network error dialog with "try again" and
 * "cancel". Retry calls [onNetworkErrorDialogRetry] (by default [onRetry]); cancel, or closing the
 * dialog otherwise, calls [onNetworkErrorDialogCancel] (by default [onBackClicked], then
 * [navigateBack]); after either, [onErrorDismissed].
 */
interface NetworkErrorDialogHost {

    fun getNetworkErrorDialogConfig(): NetworkErrorDialogConfig = defaultNetworkErrorDialogConfig

    fun onNetworkErrorDialogRetry() = onRetry()

    fun onRetry() {}

    fun onNetworkErrorDialogCancel() = onBackClicked()

    fun onBackClicked() = navigateBack()

    fun navigateBack() {}

    fun onErrorDismissed() {}

    /**
     * Shows the dialog in [fragmentManager] (once, while it isn't showing) and sends its result to
     * [host], which must be a LifecycleOwner (a fragment): the answer arrives while it is started.
     */
    fun showNetworkErrorDialog(fragmentManager: FragmentManager, host: NetworkErrorDialogHost = this) {
        fragmentManager.setFragmentResultListener(REQUEST_KEY, host as LifecycleOwner) { _, result ->
            if (result.getDialogResult().clickType == AlertDialogFragment.ClickType.POSITIVE) {
                host.onNetworkErrorDialogRetry()
            } else {
                host.onNetworkErrorDialogCancel()
            }
            host.onErrorDismissed()
        }
        if (fragmentManager.findFragmentByTag(TAG) != null || fragmentManager.isStateSaved) return
        val config = host.getNetworkErrorDialogConfig()
        AlertDialogFragment.newInstance(
            title = config.title,
            message = config.message,
            positiveButtonText = config.customRetryButton ?: OakText(R.string.generic_try_again),
            negativeButtonText = config.cancelButton,
            requestKey = REQUEST_KEY
        ).show(fragmentManager, TAG)
    }

    /** The same dialog, whose "try again" calls [onRetry] instead of [onNetworkErrorDialogRetry]. */
    fun showNetworkError(fragmentManager: FragmentManager, onRetry: () -> Unit) {
        showNetworkErrorDialog(fragmentManager, this)
        fragmentManager.setFragmentResultListener(REQUEST_KEY, this as LifecycleOwner) { _, result ->
            if (result.getDialogResult().clickType == AlertDialogFragment.ClickType.POSITIVE) onRetry() else onNetworkErrorDialogCancel()
            onErrorDismissed()
        }
    }

    /** The bank no longer knows the session: the customer is logged out, as after inactivity. */
    fun sessionTimeout(fragmentManager: FragmentManager) = AppRestarter.restart(AppRestartReason.INACTIVITY_LOGOUT)

    companion object {
        const val REQUEST_KEY = "networkErrorDialogRequestKey"
        const val TAG = "NetworkErrorDialog"
    }
}
