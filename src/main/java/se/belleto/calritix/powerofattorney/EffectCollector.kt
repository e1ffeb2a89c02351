/*
 * Turns one-off PoaEffect events from the details view model into navigation and dialogs on the
 * owning PoaDetailFragment. The fragment creates one EffectCollector and passes it to the view
 * model's effects flow, so emit runs once per effect inside the fragment's view-lifecycle
 * coroutine. Navigation goes through the fragment's NavController, and errors become alert
 * dialogs. The network-error dialog's retry sends the failed action back to the same view model.
 */
package se.belleto.calritix.powerofattorney

import androidx.core.os.bundleOf
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.flow.FlowCollector
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.powerofattorney.extensions.showAlertDialog
import se.belleto.calritix.powerofattorney.viewmodel.PoaEffect
import se.belleto.calritix.powerofattorney.viewmodel.PoaUiErrors

internal class EffectCollector(
    private val fragment: PoaDetailFragment,
): FlowCollector<PoaEffect> {
    /** The overview's effects (FAQ, an act's details) do not come from the details. */
    override suspend fun emit(value: PoaEffect) {
        when (value) {
            PoaEffect.NavigateBack -> {
                fragment.findNavController().navigateUp()
            }

            PoaEffect.NavigateBackAndRefresh -> {
                // Stores a refresh request under this key on the parent fragment manager, where a
                // listener registered for the same key receives it. It is set before popping, so
                // the result is already waiting when the earlier screen resumes.
                fragment.parentFragmentManager.setFragmentResult(
                    "poaDetailsFragmentListenerKey",
                    bundleOf("poaIsRefreshRequired" to true)
                )
                // The revoke sheet may still be on the back stack (its dismissal is not done yet when the bank
                // answers at once): pop up to and including the details, not only the top entry.
                fragment.findNavController().popBackStack(R.id.poaDetailFragment, true)
            }

            PoaEffect.NavigateToBottomSheet -> {
                fragment.navigateTo(
                    ActionOnlyNavDirections(R.id.toPoABottomSheet)
                )
            }

            is PoaEffect.NetworkError -> {
                // The effect carries the action that failed, so retry hands that same action back
                // to viewModel.dispatch.
                fragment.showNetworkErrorDialog(
                    fragment.childFragmentManager,
                    retryAction = {
                        fragment.viewModel.dispatch(value.retryAction)
                    }
                )
            }

            is PoaEffect.UiError -> {
                // The three error kinds differ only in where the message comes from: a string
                // resource, the error's own message, or a generic fallback text.
                when (value.errorType) {
                    is PoaUiErrors.LocalError -> {
                        // A LocalError without a resource id passes a null message to the dialog.
                        fragment.showAlertDialog(
                            message = value.errorType.messageResourceId?.let { fragment.getString(it) },
                        )
                    }

                    is PoaUiErrors.RemoteError -> {
                        fragment.showAlertDialog(
                            message = value.errorType.message,
                        )
                    }

                    PoaUiErrors.UnknownError -> {
                        fragment.showAlertDialog(
                            message = fragment.getString(R.string.generic_unknown_error),
                        )
                    }
                }
            }

            PoaEffect.FileDownloadError -> {
                fragment.showAlertDialog(
                    message = fragment.getString(R.string.error_dialog_network_error_sending_request),
                    title = fragment.getString(R.string.error_dialog_network_error_title)
                )
            }

            else -> Unit
        }
    }
}
