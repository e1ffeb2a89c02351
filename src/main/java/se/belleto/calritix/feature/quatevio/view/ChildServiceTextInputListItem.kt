/*
 * Shows one text field with hint, helper and optional error text, filled with a given value, and
 * calls a no-argument listener on each text change after binding.
 */
package se.belleto.calritix.feature.quatevio.view

import android.text.TextWatcher
import androidx.core.widget.addTextChangedListener
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.sparbankerna.calritix.databinding.ListItemChildServiceTextInputBinding
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.lib.accessibility.contentDescription.textinput.updateAccessibilityDelegate

class ChildServiceTextInputListItem(
    val value: String,
    val hintText: String,
    val helperText: String,
    val errorText: String?,
    val listener: () -> Unit
) : Item<ViewHolder>(Objects.hash(R.layout.list_item_child_service_text_input, hintText, helperText, value).toLong()) {

    override fun getLayout(): Int = R.layout.list_item_child_service_text_input

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val binding = ListItemChildServiceTextInputBinding.bind(viewHolder.itemView).apply {
            root.apply {
                helperText = this@ChildServiceTextInputListItem.helperText
                hint = this@ChildServiceTextInputListItem.hintText

                updateAccessibilityDelegate(root, FormatterConfigs(null))

                isErrorEnabled = errorText == null

                // A null errorText clears any error left on the recycled field.
                error = errorText
            }

            // The watcher is stored in a view tag so a later bind on the same recycled view can
            // find and remove it.
            quateVioEditText.apply {
                (getTag(R.id.child_services_edit_text) as? TextWatcher)?.let { removeTextChangedListener(it) }
                setText(value)
                
                // The listener of an earlier bind is removed above, and setText runs before this
                // one is added, so the initial value does not invoke the listener.
                setTag(R.id.child_services_edit_text, addTextChangedListener { listener.invoke() })
            }
        }
    }

    companion object
}
