/*
 * Renders a form field that shows a date text under a hint and passes taps on its input to a date
 * picker listener, which does the picking itself.
 */
package se.belleto.calritix.feature.salesandservices.components

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.salesandservices.DatePickerListener
import se.belleto.calritix.feature.salesandservices.databinding.ListItemFormDatePickerBinding
import se.belleto.calritix.ui.annotation.LocalUiComponent

@LocalUiComponent
internal class FormDatePickerItem(
    private val text: String,
    private val hint: String,
    private val pickerListener: DatePickerListener,
) : Item<ViewHolder>() {

    companion object {}

    /**
     * Each bind rewrites the hint, the text and the click listener, so a recycled view shows this
     * item's values and reports to this item's listener.
     */
    override fun bind(viewHolder: ViewHolder, position: Int) {
        val binding = ListItemFormDatePickerBinding.bind(viewHolder.itemView)
        with(binding.root) {
            this.hint = this@FormDatePickerItem.hint
            editText?.setText(text)
            editText?.setOnClickListener {
                pickerListener.onClick()
            }
        }
    }

    override fun getLayout(): Int = R.layout.list_item_form_date_picker
}
