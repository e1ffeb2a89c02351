/*
 * Routes callbacks from the direct debit screens into one Function1, choosing the branch by
 * `kind`. Kind 0 takes a Link and follows it from the choose-account fragment. Kind 1 takes a list
 * of items and refreshes that fragment's account section. Any other kind takes a Boolean and may
 * show the confirmation dialog on the confirmation fragment. Each branch casts `fragment` to the
 * subclass it expects, so pairing a kind with the wrong fragment throws ClassCastException.
 */
package se.belleto.calritix.paymenttransfer.directdebit.fragment

import com.xwray.groupie.Item
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.utils.OakText

class PaymentDirectDebitCallback(
  val fragment: PaymentDirectDebitBaseFragment,
  val kind: Int
) : Function1<Any?, Unit> {
  override fun invoke(p1: Any?) {
    @Suppress("UNCHECKED_CAST")
    when (kind) {
      0 -> {
        val this_ = fragment as PaymentDirectDebitChooseAccountFragment

        (p1 as Link?)?.also { nextLink ->
          if (this_.viewModel().showAccountList.value == false) {
            // Follows the link only when showAccountList is exactly false; a null value means the
            // list state is unset, and it skips the call just like true does.
            this_.followLink(nextLink, this_.args.mandateId)
          }
        }
      }
      1 -> {
        val this_ = fragment as PaymentDirectDebitChooseAccountFragment

        val accounts = p1 as List<Item<*>>?

        with(this_.viewModel()) {
          // A null list passed for kind 1 is shown as an empty section through orEmpty, not as an
          // error.
          if (showAccountList.value == true) {
            this_.accountSection.update(accounts.orEmpty(), true)
          } else {
            this_.accountSection.F()
          }
        }
      }
      else -> {
        val this_ = fragment as PaymentDirectDebitConfirmationFragment
        // This is a non-null cast, so a null argument throws here instead of being treated as
        // false.
        val showDialog = p1 as Boolean

        val fragmentManager = this_.requireActivity().supportFragmentManager

        if (showDialog) {
          val tag = "OAK_CONFIRMATION_DIALOG"

          // Only the exact action "CREATE" picks the create label and footnote; any other value,
          // including null, gets the update texts. Both variants share the create title.
          val confirmationDialogFragment = if (this_.args.action == "CREATE") {
              OakConfirmationDialog.newInstanceWithDefaults(
                title = OakText(R.string.payment_direct_debit_create_confirmation_title),
                body = OakText(this_.buildConfirmationLabel(R.string.payment_direct_debit_create_confirmation_label)),
                message = OakText(""),
                footnote = OakText(R.string.payment_direct_debit_create_confirmation_text),
                buttonText = OakText(R.string.generic_done)
              )
            } else {
              OakConfirmationDialog.newInstanceWithDefaults(
                title = OakText(R.string.payment_direct_debit_create_confirmation_title),
                body = OakText(this_.buildConfirmationLabel(R.string.payment_direct_debit_update_confirmation_label)),
                message = OakText(""),
                footnote = OakText(R.string.payment_direct_debit_update_confirmation_text),
                buttonText = OakText(R.string.generic_done)
              )
            }.apply {
              // The dialog cannot be dismissed by back or an outside tap, so it can only be closed
              // through its button.
              isCancelable = false
            }

          confirmationDialogFragment.show(fragmentManager, tag)

          confirmationDialogFragment.also {
            it.confirmListener = ConfirmationListener(this_)
          }
        }
      }
    }
  }
}
