/*
 * Routes fragment results back into AddToSamsungPayFragment. The mode is fixed when an instance is
 * created, and invoke reads only the result Bundle. Both dialog modes act only on a positive
 * click, through the fragment's lazy samsungPay value. The signing mode either enrolls through the
 * view model or shows an inline error.
 */
package se.belleto.calritix.cards.digitalwallet.samsungpay

import android.os.Bundle

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.util.AlertDialogFragment

/**
 * Fragment result listener; [mode] selects the handled result:
 * 0 = activate Samsung Pay dialog, 1 = wallet signing result, otherwise update Samsung Pay dialog.
 */
class SamsungPayResultHandler(val fragment: AddToSamsungPayFragment, val mode: Int) :
  (String, Bundle) -> Unit {
  /**
   * The result key is ignored, so each instance must be registered only for the result its mode
   * expects.
   */
  override fun invoke(key: String, bundle: Bundle) {
    when (mode) {
      0 -> {
        val clickType = AlertDialogFragment.ClickType.fromBundle(bundle)
        if (clickType == AlertDialogFragment.ClickType.POSITIVE) {
          // Any click type other than POSITIVE leaves Samsung Pay untouched.
          fragment.samsungPay.value.activateSamsungPay()
        }
      }
      1 -> {
        val walletSigningInfo =
          bundle.getString("argumentWalletSigningInfo")

        // A null, empty or whitespace-only signing value shows the generic enrollment error
        // instead of calling enroll.
        if (walletSigningInfo.isNullOrBlank()) {
          fragment.errorSection.showError(
            R.string.card_digital_wallet_enrollment_error
          )
        } else {
          fragment.viewModel.enroll(walletSigningInfo)
        }
      }
      else -> {
        val clickType = AlertDialogFragment.ClickType.fromBundle(bundle)
        if (clickType == AlertDialogFragment.ClickType.POSITIVE) {
          fragment.samsungPay.value.goToUpdatePage()
        }
      }
    }
  }
}
