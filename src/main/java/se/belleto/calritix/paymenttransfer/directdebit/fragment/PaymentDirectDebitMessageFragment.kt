/*
 * Shows a message screen whose title and body text come from navigation arguments, with one done
 * button. Back pops to the create screen or navigates up. The done button is disabled while
 * loading.
 */
package se.belleto.calritix.paymenttransfer.directdebit.fragment

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.view.FocusedHeader
import se.belleto.calritix.ui.button.OakButton
import se.belleto.calritix.ui.information.OakInformationArea
import se.belleto.calritix.ui.utils.OakText

class PaymentDirectDebitMessageFragment : PaymentDirectDebitBaseFragment() {
  private val messageArgs: PaymentDirectDebitMessageFragmentArgs by navArgs()

  private lateinit var messageBox: OakInformationArea
  private lateinit var doneButton: OakButton

  override fun onBackPressed() {
    val navController = findNavController()

    // Return to the create screen when it is on the back stack, otherwise navigate up
    if (!navController.popBackStack(R.id.payment_direct_debit_create_fragment, false)) {
      navController.navigateUp()
    }
  }

  override fun bindViews(view: View) {
    messageBox = view.findViewById(R.id.message_box)
    doneButton = view.findViewById(R.id.message_box_button)
  }

  override fun getLayoutResId(): Int = R.layout.fragment_payment_direct_debit_message

  override fun getHeaderConfig(): FocusedHeader.FocusedHeaderConfig {
    // The page title comes straight from the navigation arguments.
    return FocusedHeader.FocusedHeaderConfig(
      messageArgs.pageTitle,
      1,
      0,
      false
    )
  }

  override fun setLoading(isLoading: Boolean) {
    super.setLoading(isLoading)

    // Keeps the done button from being pressed while a load is running. It depends on bindViews
    // having already set doneButton.
    doneButton.isEnabled = !isLoading
  }

  override fun getTrackingName(): String {
    return PaymentDirectDebitMessageFragment::class.java.name
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Click handling is handed to BaseFragmentClickListener with kind 1.
    doneButton.setOnClickListener(BaseFragmentClickListener(this, 1))

    (activity as PaymentDirectDebitBaseFragment.PaymentDirectDebitBaseListener?)?.setProgressVisible(false)

    // The body text is taken from the message argument and set after the views are bound.
    messageBox.setContentText(OakText(messageArgs.message))
  }

  companion object
}
