/*
 * Shows a date field whose text, error and enabled state follow three LiveData values while the
 * item is bound to a view. bind writes the current date and error straight into the view, then
 * attaches observers that push later changes. unbind detaches those observers and drops the
 * binding, so each bind has to be followed by an unbind before the next one.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.common.listitem

import androidx.annotation.StringRes
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.databinding.ItemSecuritiesDatePickerBinding
import se.belleto.calritix.feature.savingsinvestments.securities.common.extension.formatDate

class DatePickerItem(
    val dateInUtcMsLiveData: MutableLiveData<Long?>,
    val dateErrorLiveData: MutableLiveData<String?>,
    val shouldDisableItemLiveData: MediatorLiveData<Boolean>,
    @StringRes private val hintRes: Int,
    private val callback: () -> Unit,
    id: Long
) : Item<ViewHolder>(id) {
    /**
     * Held only between bind and unbind; the observers reach the views through safe calls, so an
     * update that arrives while this is null changes nothing.
     */
    private var binding: ItemSecuritiesDatePickerBinding? = null

    private val dateObserver = Observer<Long?> { dateInUtcMs ->
        binding?.dateField?.let { it.setText(dateInUtcMs.formatDate(it.context)) }
    }

    private val errorObserver = Observer<String?> {
        binding?.inputLayout?.error = it
    }

    private val disabledObserver = Observer<Boolean?> {
        // Only an exact true disables the field; false and null both leave it enabled.
        binding?.inputLayout?.isEnabled = it != true
    }

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val viewBinding = ItemSecuritiesDatePickerBinding.bind(viewHolder.itemView)
        viewBinding.dateField.setOnClickListener { callback.invoke() }
        viewBinding.inputLayout.apply {
            setHint(hintRes)
            error = dateErrorLiveData.value
        }

        // Set before the observers are attached, so any value they receive on registration has a
        // view to write to.
        binding = viewBinding

        val dateInUtcMs = dateInUtcMsLiveData.value
        binding?.dateField?.let { it.setText(dateInUtcMs.formatDate(it.context)) }

        // observeForever is tied to no lifecycle, so these registrations stay active until unbind
        // removes them.
        dateErrorLiveData.observeForever(errorObserver)
        dateInUtcMsLiveData.observeForever(dateObserver)
        shouldDisableItemLiveData.observeForever(disabledObserver)
    }

    override fun getLayout(): Int {
        return R.layout.item_securities_date_picker
    }

    override fun unbind(viewHolder: ViewHolder) {
        super.unbind(viewHolder)

        binding = null

        dateErrorLiveData.removeObserver(errorObserver)
        dateInUtcMsLiveData.removeObserver(dateObserver)
        shouldDisableItemLiveData.removeObserver(disabledObserver)
    }
}
