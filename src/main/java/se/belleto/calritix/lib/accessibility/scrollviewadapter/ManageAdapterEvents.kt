package se.belleto.calritix.lib.accessibility.scrollviewadapter

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.ui.utils.OakText

/**
 * Shows [viewModel]'s states on a page drawn by [adapter]: its loading indicator while a request runs, a
 * refusal of the bank in a dialog with the bank's message, no answer in the network error dialog (see
 * [ManagedFragment.setUpManagedFragment]). Dialogs are shown in [fragmentManager].
 */
fun ManagedFragment.manageAdapterEvents(
    lifecycleOwner: LifecycleOwner,
    adapter: ScrollViewAdapter,
    viewModel: ManagedViewModel,
    fragmentManager: FragmentManager
) {
    viewModel.viewState.observe(lifecycleOwner) { state ->
        updateLoadingState(state == ManagedViewState.Loading)
        if (state !is ManagedViewState.Error) return@observe
        val message = state.errorMessage ?: state.fieldErrors.firstOrNull()?.message
        if (message == null) {
            showNetworkErrorDialog(fragmentManager)
        } else if (!fragmentManager.isStateSaved) {
            AlertDialogFragment.newInstance(
                title = null,
                message = OakText(message),
                positiveButtonText = OakText(R.string.generic_ok),
            ).show(fragmentManager, REFUSAL_DIALOG_TAG)
        }
    }
}

private const val REFUSAL_DIALOG_TAG = "adapterEventsRefusal"
