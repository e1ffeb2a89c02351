/*
 * Shows a date field in a TextInputLayout with the selected date, an optional hint and a fixed
 * error message, and calls onDatePickerClicked when the field is tapped. The layout's root view
 * must itself be a TextInputLayout, since bind casts itemView to it.
 */
package se.belleto.calritix.feature.monthlysavings.ui.item

import com.google.android.material.textfield.TextInputLayout
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import java.util.Objects

import se.sparbankerna.calritix.R

/**
 * The id hashes only selectedDate and hasError, so changing only the hint or the click action
 * keeps the same id.
 */
internal class DatePickerItem(
    private val selectedDate: String?,
    private val onDatePickerClicked: () -> Unit,
    private val hasError: Boolean,
    private val hintResId: Int?,
) : Item<ViewHolder>(Objects.hash(selectedDate, hasError).toLong()) {

    override fun getLayout(): Int = R.layout.date_picker_item

    override fun bind(viewHolder: ViewHolder, position: Int) {
        (viewHolder.itemView as TextInputLayout).apply {

            val hint =
                hintResId?.let { resources.getString(hintResId) }.orEmpty()

            this.hint = hint
            isErrorEnabled = hasError
            error =
                if (hasError) resources.getString(R.string.sni_monthly_savings_date_picker_text) else null

            editText?.apply {
                // A null date clears any text already in the field, which a recycled view may
                // still hold.
                setText(selectedDate.orEmpty())
                setOnClickListener { onDatePickerClicked() }
            }
        }
    }

    override fun unbind(viewHolder: ViewHolder) {
        viewHolder.item = null
    }

    fun getErrorText(): CharSequence? = null

    fun setErrorText(resId: Int) {
    }

    fun setErrorText(sequence: CharSequence) {
    }

    fun hasError(): Boolean = hasError

    fun setErrorState(isError: Boolean) {
        // Regardless of value, the final state is determined by [hasError]
    }

}
