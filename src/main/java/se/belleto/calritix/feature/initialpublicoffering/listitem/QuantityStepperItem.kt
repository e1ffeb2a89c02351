/*
 * Keeps a quantity stepper row for an IPO order in a Groupie list, holding the current quantity
 * and error message in its own fields so that they survive the view being rebound. bind wraps the
 * item view in a view binding and fills the stepper from those fields. It also gives this item to
 * separate add, subtract, format, parse and value-changed listener objects. unbind detaches those
 * listeners and drops the binding. setErrorMessage may be called whether or not the item is bound,
 * because it always stores the message and touches the view only when a binding exists.
 */
package se.belleto.calritix.feature.initialpublicoffering.listitem

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.initialpublicoffering.databinding.ItemIpoQuantityStepperBinding
import se.belleto.calritix.ui.selection.OakStepper2
import se.belleto.calritix.ui.utils.OakText

/**
 * Custom number stepper item for InitialPublicOffering that provides additional capabilities to
 * the provided OakStepper2 component. Including the additional capability to provide error
 * warnings.
 */
data class QuantityStepperItem(
    val initialQuantity: Long?,
    val initialErrorMessage: String?,
    val lowestQuantity: Long,
    val quantityStepSize: Long?,
    val onQuantityUpdated: (Long) -> Unit,
    val itemId: Long,
) : Item<ViewHolder>(itemId) {
    /**
     * Set in bind and cleared in unbind, so code reaching the view through it must expect null
     * while the row is off screen.
     */
    internal var binding: ItemIpoQuantityStepperBinding? = null

    /**
     * Outlives any single binding, so a value changed through the listeners is shown again when
     * the row is rebound.
     */
    internal var currentQuantity = initialQuantity
    /**
     * Stored so that a message set while unbound still appears on the next bind.
     */
    private var errorMessage = initialErrorMessage

    override fun getLayout(): Int = R.layout.item_ipo_quantity_stepper

    override fun bind(
        viewHolder: ViewHolder,
        position: Int,
    ) = with(viewHolder.itemView as OakStepper2) {
        binding =
            ItemIpoQuantityStepperBinding.bind(this).apply {
                viewQuantityStepper.apply {
                    // A null quantity falls back to the floor, e.g. null with lowestQuantity 10
                    // shows 10.0, because the stepper takes a Float.
                    setStepperValue((currentQuantity ?: lowestQuantity).toFloat())
                    setTextEditable(true)
                    setStepperLabel(ResourcesUtil.getString(R.string.sni_generic_label_quantity))
                    setPlaceholderText(OakText(R.string.generic_value))
                    setAddClickListener(QuantityAddClickListener(this@QuantityStepperItem))
                    setSubtractClickListener(QuantitySubtractClickListener(this@QuantityStepperItem))
                    setValueFormatter(QuantityValueFormatter(this@QuantityStepperItem))
                    setValueParser(QuantityValueParser(this@QuantityStepperItem))
                    setOnValueChangedListener(QuantityValueChangedListener(this@QuantityStepperItem))
                    // Null and empty both mean no error, so an empty message clears the error
                    // state as well.
                    setErrorState(errorMessage.isNullOrEmpty().not())
                    setErrorText(errorMessage)
                }
            }
    }

    override fun unbind(viewHolder: ViewHolder) {
        super.unbind(viewHolder)

        // Clearing every listener stops a recycled view from calling back into this item after
        // another item takes it over.
        binding?.apply {
            viewQuantityStepper.apply {
                setAddClickListener(null)
                setSubtractClickListener(null)
                setValueFormatter(null)
                setValueParser(null)
                setOnValueChangedListener(null)
            }
        }
        binding = null
    }

    fun setErrorMessage(message: String?) {
        errorMessage = message
        binding?.viewQuantityStepper?.setErrorState(!message.isNullOrEmpty())
        binding?.viewQuantityStepper?.setErrorText(message)
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
