/*
 * Builds form rows for a list of Groupie groups. Two helpers add a title-value row and an internal
 * link. Two items bind an editable text field and a date picker to MutableLiveData: each item
 * reads its LiveData when bound and writes the user's input back into it, so the LiveData, not the
 * view, holds the form's state across recycling and rebinding.
 */
package se.belleto.calritix.feature.investmentAccount.util

import android.app.DatePickerDialog
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.widget.EditText
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import com.xwray.groupie.Group
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.ValueTextConfig
import se.belleto.calritix.ui.picker.OakPicker
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

/** A row of a title and its value. */
fun MutableList<Group>.addDenseItem(@StringRes title: Int, value: String?) {
    // A null value shows as an empty text rather than leaving the row out.
    add(OakDenseListItem(OakTextConfig(OakText(title)), ValueTextConfig(OakTextConfig(OakText(value.orEmpty())))))
}

/** A link to more about the page. */
fun MutableList<Group>.addLink(@StringRes text: Int, onClick: () -> Unit) {
    add(OakLinkItem(OakLink.LinkType.INTERNAL, OakText(text), onClick))
}

/**
 * A text field of the form ([layout], its field `R.id.textInputField`) kept in [data]; the error the bank gave for
 * [key] in [errorData] shows on it.
 */
class TextInputItem(
    @LayoutRes private val layout: Int,
    private val data: MutableLiveData<String?>?,
    private val errorData: MutableLiveData<*>?,
    private val validationData: MutableLiveData<Boolean>?,
    private val key: String,
    private val filter: InputFilter?,
) : Item<ViewHolder>(layout.toLong()) {
    override fun getLayout(): Int = layout

    /**
     * Groupie may bind the same view again, for this or another item. So each bind first removes
     * the watcher that the last bind left in the field's tag, then sets filter, text and error,
     * and only then attaches a fresh watcher. If the old watcher stayed on, setText would write
     * into the previous item's LiveData.
     */
    override fun bind(viewHolder: ViewHolder, position: Int) {
        val field = viewHolder.itemView.findViewById<EditText>(R.id.textInputField)
        (field.tag as? TextWatcher)?.let { field.removeTextChangedListener(it) }
        // A given filter replaces all of the field's filters; with none, whatever filters are
        // already set stay.
        filter?.let { field.filters = arrayOf(it) }
        // Setting the text only when it differs keeps the cursor where it is; null data shows as
        // an empty text.
        if (field.text.toString() != data?.value.orEmpty()) field.setText(data?.value.orEmpty())
        // The error shows only when errorData holds a map whose entry for key is a String;
        // anything else clears it.
        field.error = (errorData?.value as? Map<*, *>)?.get(key) as? String
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                data?.value = s?.toString()
            }
        }
        // The tag remembers this watcher so that the next bind can remove it.
        field.tag = watcher
        field.addTextChangedListener(watcher)
    }
}

/**
 * The date of the transfer, between [minDate] and [maxDate], kept in [dateData] in UTC milliseconds; without one
 * the picker shows [emptyText].
 */
class DatePickerItem(
    private val dateData: MutableLiveData<Long?>?,
    private val errorData: MutableLiveData<*>?,
    private val minDate: Calendar,
    private val maxDate: Calendar,
    @StringRes private val label: Int,
    @StringRes private val emptyText: Int,
    private val validationData: MutableLiveData<Boolean>?,
    private val enabled: Boolean,
) : Item<ViewHolder>(R.layout.picker_item.toLong()) {
    override fun getLayout(): Int = R.layout.picker_item

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val picker = viewHolder.itemView as OakPicker
        // Formatting in UTC matches how a picked day is stored, so a stored UTC midnight shows as
        // that same day in any device time zone.
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).apply { timeZone = TimeZone.getTimeZone("UTC") }
        picker.setTitleText(picker.context.getString(label))
        picker.setLabelText(dateData?.value?.let { format.format(Date(it)) } ?: picker.context.getString(emptyText))
        picker.setOnClickListener {
            val shown = Calendar.getInstance().apply { dateData?.value?.let { timeInMillis = it } }
            DatePickerDialog(picker.context, { _, year, month, day ->
                dateData?.value = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
                    // clear() drops hours through milliseconds, so the value is UTC midnight of
                    // the chosen day. The dialog's month is zero-based like Calendar's, so it
                    // passes through unchanged.
                    clear()
                    set(year, month, day)
                }.timeInMillis
                // bind does not run again after a pick, so the label is updated here directly.
                picker.setLabelText(dateData?.value?.let { format.format(Date(it)) })
            }, shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH)).apply {
                // The dialog offers only days between minDate and maxDate.
                datePicker.minDate = minDate.timeInMillis
                datePicker.maxDate = maxDate.timeInMillis
            }.show()
        }
    }
}
