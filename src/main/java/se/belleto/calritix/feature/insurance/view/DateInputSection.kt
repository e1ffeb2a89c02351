package se.belleto.calritix.feature.insurance.view

import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.MutableLiveData
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R

/**
 * The start date of an insurance: the date the customer gives (kept in [startDate]), what
 * the bank says of it ([informationalMessage]), the latest date it may be ([latestDate]) and an error of the date.
 * [onDateChanged] hears the date once the customer is done with it, [onClick] a tap on the field.
 */
class DateInputSection(
    private val onDateChanged: (String?) -> Unit,
    private val startDate: MutableLiveData<String?>,
    private val informationalMessage: String?,
    private val latestDate: String?,
    private val errorMessage: String?,
    private val onClick: () -> Unit
) : Item<ViewHolder>() {

    override fun getLayout(): Int = R.layout.list_item_insurance_date_input

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val view = viewHolder.itemView
        view.findViewById<EditText>(R.id.insurance_date_input).apply {
            if (text.toString() != startDate.value.orEmpty()) setText(startDate.value)
            // Only a date that differs is kept: the rebind's own setText must not tell the date's observers again.
            doAfterTextChanged { text -> text?.toString()?.trim()?.ifEmpty { null }.let { if (it != startDate.value) startDate.value = it } }
            setOnClickListener { onClick() }
            setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) onDateChanged(startDate.value)
                false
            }
        }
        view.findViewById<TextView>(R.id.insurance_date_input_message).apply {
            val latest = latestDate?.let { context.getString(R.string.insurance_date_input_latest, it) }
            text = listOfNotNull(informationalMessage, latest).joinToString("\n")
            isVisible = text.isNotEmpty()
        }
        view.findViewById<TextView>(R.id.insurance_date_input_error).apply {
            text = errorMessage
            isVisible = errorMessage != null
        }
    }
}
