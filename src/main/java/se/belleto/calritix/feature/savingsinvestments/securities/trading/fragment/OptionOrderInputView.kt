/*
 * A LinearLayout that inflates the option order input layout into itself and forwards clicks on
 * its account row and continue button to a replaceable callbacks object. On continue it packs the
 * current text of the quantity, price and valid-to fields into an OptionOrderInput.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.trading.fragment

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.databinding.OptionOrderInputViewBinding

class OptionOrderInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs, 0) {

    /**
     * Inflating with attachToRoot true adds the layout's views under this view and returns this
     * view, so the binding finds its children here.
     */
    val binding = OptionOrderInputViewBinding.bind(
        LayoutInflater.from(context).inflate(R.layout.option_order_input_view, this, true)
    )

    /**
     * No-op defaults keep clicks harmless until setOrderInputCallbacks is called.
     */
    private var callbacks: OptionOrderInputCallbacks = OptionOrderInputCallbacks(
        onAccountClicked = {},
        onQuantityClicked = { _ -> },
        onPriceClicked = {},
        onContinueClicked = { _ -> },
        onDisclaimerLinkClicked = {},
        onFeeLinkClicked = {}
    )

    init {
        // The account row and "Fortsätt" report to the callbacks set last.
        binding.accountRow.setOnClickListener { callbacks.onAccountClicked() }
        binding.continueButton.setOnClickListener {
            // The fields are read at click time as raw strings with no parsing, so an empty field
            // arrives as an empty string.
            callbacks.onContinueClicked(
                OptionOrderInput(
                    quantity = binding.quantityInput.text.toString(),
                    price = binding.priceInput.text.toString(),
                    validTo = binding.validToInput.text.toString()
                )
            )
        }
    }

    /**
     * The listeners read this field on each click, so swapping it needs no re-registration.
     */
    fun setOrderInputCallbacks(callbacks: OptionOrderInputCallbacks) {
        this.callbacks = callbacks
    }

}
