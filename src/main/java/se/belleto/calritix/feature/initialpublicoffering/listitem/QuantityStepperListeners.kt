package se.belleto.calritix.feature.initialpublicoffering.listitem

import android.view.View
import se.belleto.calritix.savingsinvestments.extensions.formatNumber
import se.belleto.calritix.ui.selection.OakStepper2

/** Plus: one step up from the quantity (the lowest quantity when none is chosen yet). */
internal class QuantityAddClickListener(private val item: QuantityStepperItem) : View.OnClickListener {
    override fun onClick(v: View?) {
        item.step(item.currentQuantity?.let { it + (item.quantityStepSize ?: 1) } ?: item.lowestQuantity)
    }
}

/** Minus: one step down, not below the lowest quantity. */
internal class QuantitySubtractClickListener(private val item: QuantityStepperItem) : View.OnClickListener {
    override fun onClick(v: View?) {
        item.step(maxOf(item.lowestQuantity, (item.currentQuantity ?: item.lowestQuantity) - (item.quantityStepSize ?: 1)))
    }
}

/** Shows the quantity as a whole number with thousands separators. */
internal class QuantityValueFormatter(private val item: QuantityStepperItem) : OakStepper2.ValueFormatter {
    override fun format(value: Float): String = value.toDouble().formatNumber()
}

/** Reads a typed quantity, ignoring spaces. */
internal class QuantityValueParser(private val item: QuantityStepperItem) : OakStepper2.ValueParser {
    override fun parse(text: String): Float? = text.filter { it.isDigit() }.toFloatOrNull()
}

/** A typed quantity becomes the item's quantity and is reported. */
internal class QuantityValueChangedListener(private val item: QuantityStepperItem) : OakStepper2.OnValueChangedListener {
    override fun onValueChanged(value: Float) {
        item.currentQuantity = value.toLong()
        item.onQuantityUpdated(value.toLong())
    }
}

private fun QuantityStepperItem.step(quantity: Long) {
    currentQuantity = quantity
    binding?.viewQuantityStepper?.setStepperValue(quantity.toFloat())
    onQuantityUpdated(quantity)
}
