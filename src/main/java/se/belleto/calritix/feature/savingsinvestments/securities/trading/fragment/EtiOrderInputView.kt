/*
 * A LinearLayout holding an order entry form inflated from its binding, which forwards user
 * actions and typed values to a single EtiOrderInputCallbacks holder. Callers install the
 * callbacks with setOrderInputCallbacks and fill the account picker with bindAccount or
 * setAccountData. Listeners read the callbacks field when they fire, so callbacks set after
 * binding still take effect. The companion turns a price field into a formatted price plus a
 * validation message, using a tick size table.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.trading.fragment

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.view.isVisible
import com.google.android.material.textfield.TextInputEditText
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.belleto.calritix.feature.savingsinvestments.databinding.EtiOrderInputViewBinding
import se.belleto.calritix.feature.savingsinvestments.securities.common.extension.normalizeNumber
import se.belleto.calritix.feature.savingsinvestments.securities.trading.model.TriggerCondition
import se.belleto.calritix.savingsinvestments.extensions.formatDecimal
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.TickSizeTable
import java.math.BigDecimal

public class EtiOrderInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs, 0) {

    public companion object Companion {
        /**
         * Either part of the returned pair may be null. Text that BigDecimal cannot parse, such as
         * an empty field or "abc", becomes a null price. That null is still passed to
         * validatePrice so the table can report it, and the formatted price is then null. A parsed
         * price is formatted with the decimal count the table gives for that price level.
         */
        public fun parsePrice(
            priceEditText: TextInputEditText,
            tickSizeTable: TickSizeTable,
            symbolCurrency: String?,
        ): Pair<String?, String?> {
            val price = try {
                BigDecimal(priceEditText.text.toString().normalizeNumber())
            } catch (e: NumberFormatException) {
                null
            }
            val priceValidationError = tickSizeTable.validatePrice(
                price = price,
                currency = symbolCurrency,
            )
            val formattedPrice = price?.let { price ->
                val numberOfDecimals = tickSizeTable.getDecimalCount(price.toFloat())
                price.formatDecimal(numberOfDecimals)
            }
            return formattedPrice to priceValidationError
        }
    }

    // No-op callbacks until real ones are set
    private var callbacks: EtiOrderInputCallbacks = EtiOrderInputCallbacks(
        {}, {}, {}, { _, _ -> }, {}, { _, _ -> }, {}, {}, {}, {}, {},
    )

    /**
     * The two-argument inflate attaches the layout's views directly to this LinearLayout as their
     * parent.
     */
    val binding: EtiOrderInputViewBinding =
        EtiOrderInputViewBinding.inflate(LayoutInflater.from(context), this)

    fun bindAccount(accountData: EtiOrderInputAccountData) {
        binding.apply {
            accountPicker.apply {
                // The lambda reads callbacks at click time, so a picker bound before
                // setOrderInputCallbacks still reaches the real handler.
                setOnClickListener { callbacks.onSelectAccount() }
                isVisible = true
                setLabelText(accountData.label)
                setSecondaryText(accountData.secondaryHeader)
                setThirdText(accountData.tertiaryHeader)
                setValueText(accountData.valueText)
                setSubValueText(accountData.subValueText)
                // Every bind clears any earlier error state on the picker.
                setErrorState(false)
                isEnabled = accountData.isEnabled
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        binding.apply {
            // The trigger's info icon tells how a stop loss works.
            etiOrderTrailingStoplossTriggerInputLayout.setEndIconOnClickListener { callbacks.onTslInfoClicked() }
            originalOrder.apply {
                // Without an item animator, list updates redraw without change animations.
                itemAnimator = null
                // A new, empty adapter is set on every attach and replaces any earlier one.
                adapter = GroupAdapter<GroupieViewHolder>()
            }
        }
    }

    public fun setOrderInputCallbacks(
        callbacks: EtiOrderInputCallbacks,
    ) {
        // Replaces all callbacks at once; listeners already set use the new holder on their next
        // event.
        this.callbacks = callbacks
    }

    /** The input's views, as the order screen reads them. */
    val etiOrderInputLayoutBinding: EtiOrderInputViewBinding
        get() = binding

    fun setAccountData(accountData: EtiOrderInputAccountData) = bindAccount(accountData)

    fun onOrderTypeClick() = callbacks.onOrderTypeClicked()

    fun onValidUntilClick() = callbacks.onValidUntilClicked()

    fun onOrderSummaryClick() = callbacks.onValidUntilClicked()

    /**
     * The order's button: what the quantity, price and trigger fields hold is reported first (both read before either is
     * reported, as a report redraws the fields from the order), then the order is sent.
     */
    fun onTradeButtonClick() {
        // A value is read only if its field is visible, and the price also only if it is enabled.
        // A hidden field gives null and is not reported. Example: with volume "100" shown and
        // price hidden, only onVolumeChanged("100") fires, then onBuySellClicked.
        val volume = binding.orderVolumeText.text?.toString().takeIf { binding.orderVolumeInputLayout.isVisible }
        val price = binding.etiOrderLimitPriceInput.text?.toString()
            .takeIf { binding.etiOrderLimitPriceInputLayout.isVisible && binding.etiOrderLimitPriceInput.isEnabled }
        val trigger = binding.etiOrderTrailingStoplossTriggerInput.text?.toString()
            .takeIf { binding.etiOrderTrailingStoplossTriggerInputLayout.isVisible }
        if (volume != null) callbacks.onVolumeChanged(volume)
        if (price != null) callbacks.onPriceChanged(price, false)
        if (trigger != null) callbacks.onTriggerPriceChanged(trigger, false)
        callbacks.onBuySellClicked()
    }

    fun onVolumeFocusLost() = callbacks.onVolumeChanged(binding.orderVolumeText.text?.toString())

    /**
     * toLong truncates toward zero, so 12.9f is reported as "12".
     */
    fun onVolumeValueChange(value: Float) = callbacks.onVolumeChanged(value.toLong().toString())

    /** A price that is not a step of the security's tick sizes is reported as it is; the bank's check refuses it. */
    fun onPriceFocusLost(data: EtiOrderInputViewData) =
        callbacks.onPriceChanged(binding.etiOrderLimitPriceInput.text?.toString(), false)

    /**
     * Reports the raw trigger text unchecked here, with the same false flag the price field sends.
     */
    fun onTriggerFocusLost(data: EtiOrderInputViewData) =
        callbacks.onTriggerPriceChanged(binding.etiOrderTrailingStoplossTriggerInput.text?.toString(), false)

    fun onTriggerConditionValueChange(condition: TriggerCondition) = callbacks.onTriggerConditionChanged(condition)
}
