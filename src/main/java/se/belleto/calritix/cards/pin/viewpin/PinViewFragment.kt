/*
 * Reads the card's PinConfig from the fragment arguments, wires the toolbar, card name, show/hide
 * toggle and error view to the three LiveData of PinViewModel, and then asks the model to load the
 * PIN. The toggle only flips isPinVisible. The pin observer draws the digits and applies the
 * current visibility, and the visibility observer applies it once a PIN is there. onStop and
 * onStart share the hiddenInBackground flag: onStop sets it only when it hides a shown PIN, and
 * the next onStart clears it and opens the dialog.
 */
package se.belleto.calritix.cards.pin.viewpin

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import se.belleto.calritix.cards.pin.viewpin.component.PinView
import se.belleto.calritix.cards.pin.viewpin.state.PinHiddenDialog
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.navigation.cards.model.DebitCardPinConfig
import se.belleto.calritix.core.navigation.cards.model.PinConfig
import se.belleto.calritix.core.ui.extensions.setupCloseToolbar
import se.belleto.calritix.ui.text.OakErrorMessage
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

/**
 * The PIN of the card of the `pinConfig` argument, masked until the customer shows it. A PIN shown when the app
 * goes to the background is hidden, and [PinHiddenDialog] asks on return whether to show it again.
 */
class PinViewFragment : Fragment(R.layout.fragment_pin_view) {

    private val viewModel by viewModels<PinViewModel>()

    private val pinConfig: PinConfig?
        get() = BundleCompat.getParcelable(requireArguments(), "pinConfig", PinConfig::class.java)

    private var hiddenInBackground = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a PinConfig the activity is closed, and returning finish's result ends
        // onViewCreated before any view is wired.
        val config = pinConfig ?: return requireActivity().finish()
        view.findViewById<Toolbar>(R.id.toolbar).setupCloseToolbar(OakText(R.string.card_view_pin_title)) {
            requireActivity().finish()
        }
        // Only a DebitCardPinConfig carries a product name; any other config sets the name text to
        // null.
        view.findViewById<TextView>(R.id.pin_view_card_name).text = (config as? DebitCardPinConfig)?.cardProductName
        val pinView = view.findViewById<PinView>(R.id.pin_view)
        val toggle = view.findViewById<Button>(R.id.pin_view_toggle)
        val errorView = view.findViewById<OakErrorMessage>(R.id.pin_view_error)
        // A value that is false or not yet set counts as hidden, so the first tap shows the PIN.
        toggle.setOnClickListener { viewModel.setPinVisible(viewModel.isPinVisible.value != true) }

        viewModel.pin.observe(viewLifecycleOwner) { pin ->
            pinView.setPinDigits(pin.toCharArray())
            // The current visibility is applied here too, because the visibility observer may have
            // run before the PIN arrived and skipped pinView; the toggle is enabled once a PIN is
            // known.
            pinView.setAllPinVisible(viewModel.isPinVisible.value == true)
            toggle.isEnabled = true
        }
        viewModel.isPinVisible.observe(viewLifecycleOwner) { visible ->
            if (viewModel.pin.value != null) pinView.setAllPinVisible(visible)
            toggle.setText(if (visible) R.string.card_view_pin_hide else R.string.card_view_pin_show)
            if (visible) pinView.focusActiveDigit()
        }
        viewModel.error.observe(viewLifecycleOwner) { error ->
            errorView.isErrorState = error != null
            // The first general error message of a RemoteErrorMessages is shown, else a generic
            // text; the text is set even for a null error, when isErrorState is false.
            errorView.errorText = (error as? RemoteErrorMessages)?.generalErrors?.firstOrNull()?.message?.let { OakText(it) }
                ?: OakText(R.string.network_unknown_internal_error)
        }
        // load does nothing once a PIN is held, so a recreated view keeps the PIN the kept
        // ViewModel already has.
        viewModel.load(config.cardId)
    }

    override fun onStop() {
        super.onStop()
        // A configuration change such as a rotation does not count as going to the background, so
        // the PIN stays shown.
        if (viewModel.isPinVisible.value == true && !requireActivity().isChangingConfigurations) {
            viewModel.setPinVisible(false)
            hiddenInBackground = true
        }
    }

    override fun onStart() {
        super.onStart()
        // The flag is cleared before the dialog opens, so a later start does not ask again.
        if (hiddenInBackground) {
            hiddenInBackground = false
            PinHiddenDialog(
                requireActivity(),
                showPinCallback = { viewModel.setPinVisible(true) },
                closeCallback = { requireActivity().finish() }
            ).show()
        }
    }
}
