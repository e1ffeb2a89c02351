package se.belleto.calritix.feature.insurance.activity.signup.view

import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.list.adapter.GenericAdapter
import se.belleto.calritix.ui.picker.OakPicker
import se.belleto.calritix.ui.utils.OakText

/**
 * A picker row of an insurance step: [label] over the chosen [value], and [error] under it.
 * A tap (where [isEnabled]) calls [onClick] and offers the options of [adapter] under the title [pickerTitle]; the
 * one chosen becomes the adapter's selected item, and [onPicked] is called. [requestCode] tells the pickers of a step
 * apart.
 */
class InsuranceOakPickerItem<T>(
    private val label: OakText,
    private val value: OakText,
    @StringRes private val pickerTitle: Int,
    val adapter: GenericAdapter<T>,
    private val onPicked: () -> Unit,
    val requestCode: Int,
    private val isEnabled: Boolean,
    private val error: String?,
    private val onClick: () -> Unit
) : Item<ViewHolder>(Objects.hash(LAYOUT, requestCode).toLong()) {

    override fun getLayout(): Int = LAYOUT

    override fun bind(viewHolder: ViewHolder, position: Int) {
        (viewHolder.itemView as OakPicker).apply {
            setLabelText(label)
            setValueText(value.resolveText(context))
            error?.let { setErrorText(it) }
            setErrorState(error != null)
            isEnabled = this@InsuranceOakPickerItem.isEnabled
            setOnClickListener {
                onClick()
                AlertDialog.Builder(context)
                    .setTitle(pickerTitle)
                    .setAdapter(adapter) { dialog, which ->
                        adapter.selectedItem = adapter.getItem(which)
                        dialog.dismiss()
                        onPicked()
                    }
                    .show()
            }
        }
    }

    companion object {
        @JvmField
        val LAYOUT: Int = R.layout.oak_picker_item
    }
}
