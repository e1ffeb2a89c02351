/*
 * Shows the same date picker layout as a blank field. Every bind sets the hint from the
 * companion's default resource, clears the error and text, and installs a click listener with an
 * empty body. unbind clears the click listeners and the held binding.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.common.listitem

import androidx.annotation.StringRes
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.databinding.ItemSecuritiesDatePickerBinding

class DatePickerItem2 :
    Item<ViewHolder>() {
    private var binding: ItemSecuritiesDatePickerBinding? = null

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val viewBinding = ItemSecuritiesDatePickerBinding.bind(viewHolder.itemView)

        viewBinding.dateField.setOnClickListener {
        }

        viewBinding.inputLayout.apply {
            setHint(defaultHintRes)
            error = null
        }

        viewBinding.dateField.text = null

        binding = viewBinding
    }

    override fun getLayout(): Int {
        return R.layout.item_securities_date_picker
    }

    override fun unbind(viewHolder: ViewHolder) {
        super.unbind(viewHolder)

        binding?.inputLayout?.setOnClickListener(null)
        binding?.dateField?.setOnClickListener(null)

        binding = null
    }

    companion object {
        /**
         * Every instance uses this hint, since the class takes no hint parameter.
         */
        @StringRes private val defaultHintRes: Int = 0
    }
}
