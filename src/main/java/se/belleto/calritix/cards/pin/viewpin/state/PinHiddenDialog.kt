/*
 * Builds a non-cancelable alert that offers to show the PIN or to close, and routes each button to
 * its own callback. The buttons are added inside create(), so they are in place whenever the
 * dialog is built through this builder.
 */
package se.belleto.calritix.cards.pin.viewpin.state

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.pin.viewpin.PinHiddenCallback

internal class PinHiddenDialog(
  activity: FragmentActivity,
  private val showPinCallback: PinHiddenCallback,
  private val closeCallback: PinHiddenCallback
) : AlertDialog.Builder(activity, R.style.OakAlertDialogTheme) {

  override fun create(): AlertDialog {
    apply {
      setTitle(R.string.card_view_pin_hidden_dialog_title)
      setMessage(R.string.card_view_pin_hidden_dialog_description)
      // Back presses and outside taps do not close the dialog, so the user has to leave it through
      // one of the two buttons.
      setCancelable(false)
      setPositiveButton(R.string.card_view_pin_hidden_dialog_show_pin) { _, _ -> showPinCallback() }
      setNegativeButton(R.string.card_view_pin_hidden_dialog_close) { _, _ -> closeCallback() }
    }

    return super.create()
  }
}
