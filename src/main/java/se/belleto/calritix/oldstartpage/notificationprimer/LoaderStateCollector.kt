/*
 * Turns each loading state emitted by the personalised-offers screen into UI changes. It shows the
 * spinner while notifications are being enabled. On completion it either shows a blocking error
 * dialog or moves on to the confirmation screen.
 */
package se.belleto.calritix.oldstartpage.notificationprimer

import android.view.View
import kotlinx.coroutines.flow.FlowCollector
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.oldstartpage.databinding.StartpagePushNotificationPersonalisedOffersBinding
import se.belleto.calritix.ui.utils.OakText

internal class LoaderStateCollector(
  private val binding: StartpagePushNotificationPersonalisedOffersBinding,
  private val fragment: PushNotificationPersonalisedOffersFragment
) : FlowCollector<State?> {
  override suspend fun emit(value: State?) {
    // A null state, or any other State subtype, reaches the empty else branch and leaves the UI
    // unchanged.
    when (value) {
      is State.NotificationEnablingInProgress ->
        binding.loadingIndicator.visibility = View.VISIBLE

      is State.Completed -> {
        if (value.isError) {
          binding.loadingIndicator.visibility = View.GONE
          // The dialog can't be cancelled, so it closes only through its button, and its request
          // key matches the one the fragment listens for.
          AlertDialogFragment
            .newInstance(
              title = OakText(R.string.error_dialog_unknown_error_title),
              message = OakText(R.string.notification_error_message),
              positiveButtonText = OakText(R.string.generic_ok),
              requestKey = "dialogNotificationError"
            ).let { dialog ->
              dialog.isCancelable = false
              dialog.show(
                fragment.parentFragmentManager,
                "javaClass"
              )
            }
        } else {
          // isNewUser is passed along unchanged, so the confirmation screen works out the same
          // user type.
          fragment.navigate(
            PushNotificationPersonalisedOffersFragmentDirections.toPushNotificationPrimerConfirmation(
              isNewUser = fragment.navArgs.isNewUser
            )
          )
        }
      }

      else -> {
      }
    }
  }
}
