/*
 * Gives one callable class four roles, chosen by mode. invoke takes an untyped value and returns
 * Any, so each caller must pass and expect the right types. Mode 2 acts as a factory and returns a
 * new WalletViewModel for Samsung Pay, built from the navigation arguments' card data. Every other
 * mode is an observer that returns Unit after updating the fragment's shared section, errorSection
 * or dialog, or after starting an activity. Mode 0 reads the view model's tokenRequest rather than
 * the passed value. Mode 1 casts the value to WalletErrorModel, and the remaining mode casts it to
 * WalletPushState.
 */
package se.belleto.calritix.cards.digitalwallet.samsungpay

import android.content.Intent

import com.xwray.groupie.Group

import se.belleto.calritix.cards.digitalwallet.model.DigitalWallets
import se.belleto.calritix.cards.digitalwallet.model.GeneralError
import se.belleto.calritix.cards.digitalwallet.model.WalletErrorModel
import se.belleto.calritix.cards.digitalwallet.view.SamsungPayButtonItem
import se.belleto.calritix.cards.digitalwallet.viewmodel.WalletPushState
import se.belleto.calritix.cards.digitalwallet.viewmodel.WalletViewModel
import se.belleto.calritix.cards.extensions.toErrorMessage
import se.belleto.calritix.cards.extensions.toUri
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.sparbankerna.calritix.R

/**
 * Shared callback; [mode] selects the behaviour:
 * 0 = token requester observer, 1 = wallet error observer,
 * 2 = view model initializer, otherwise wallet push state observer.
 */
class SamsungPayStateObserver(val fragment: AddToSamsungPayFragment, val mode: Int) :
  (Any?) -> Any {
  override fun invoke(value: Any?): Any {
    return when (mode) {
      0 -> {
        val section = fragment.section
        val tokenRequester = fragment.viewModel.tokenRequest.value
        // The lambda defers addClickListener until the button is clicked, and the button's two
        // callback arguments are ignored.
        val onButtonClick = { fragment.addClickListener() }
        val items = ArrayList<Group>()
        // The button appears only while tokenRequest is non-null. A null value passes an empty
        // list to the section update.
        if (tokenRequester != null) {
          items.add(OakSpaceItem(OakSpacingSize.DOUBLE))
          items.add(SamsungPayButtonItem { _, _ -> onButtonClick() })
          items.add(OakSpaceItem(OakSpacingSize.TRIPLE))
        }
        section.update(items, true)
        Unit
      }
      1 -> {
        val model = value as WalletErrorModel?
        val error = model?.generalError
        // A null model or null general error skips the dialog, and a null model shows nothing.
        if (error == GeneralError.NETWORK_ERROR) {
          val parentFragmentManager = fragment.parentFragmentManager
          fragment.showDialog(parentFragmentManager, fragment)
        } else if (model != null) {
          fragment.errorSection.showError(model.toErrorMessage(DigitalWallets.SamsungPay))
        }
        Unit
      }
      // Reading navArgs.value resolves the lazy arguments, so the fragment's arguments must
      // already be set when this runs.
      2 -> WalletViewModel(
        fragment.navArgs.value.cardData,
        DigitalWallets.SamsungPay
      )
      else -> {
        val state = value as WalletPushState?
        val uri = state!!.toUri()
        val mapsIntent = Intent(Intent.ACTION_VIEW, uri)
        val packageManager = fragment.requireActivity().packageManager
        // Flags of 0 list every activity able to view the push URI. An empty list leaves the
        // intent null.
        val list = packageManager.queryIntentActivities(mapsIntent, 0)
        val intent = if (list.size > 0) mapsIntent else null

        (intent)?.let {
          // startActivity is called only when at least one activity resolves the URI. Otherwise
          // the generic enrollment error is shown.
          fragment.startActivity(it)
        } ?: run {
          fragment.errorSection.showError(
            R.string.card_digital_wallet_enrollment_error
          )
        }
        Unit
      }
    }
  }
}
