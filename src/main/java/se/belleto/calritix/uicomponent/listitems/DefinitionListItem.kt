/*
 * A Groupie list row that shows a label and a value, and can optionally copy the value to the
 * clipboard on a long press. The secondary constructors wrap plain strings or string resources in
 * OakText. The data-class hash serves as the row id.
 */
package se.belleto.calritix.uicomponent.listitems

import android.widget.TextView
import androidx.annotation.StringRes
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.copyToClipboard
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setOakText

data class DefinitionListItem(
    val label: OakText,
    val value: OakText,
    val longpress: Boolean
) : Item<ViewHolder>() {
    /**
     * Rows built from plain strings never enable long-press copying.
     */
    constructor(label: String, value: String) :
        this(OakText(label), OakText(value), false)

    constructor(@StringRes labelRes: Int, value: String, longPress: Boolean) :
        this(OakText(labelRes), OakText(value), longPress)

    constructor(@StringRes labelRes: Int, @StringRes valueRes: Int, longPress: Boolean) :
        this(OakText(labelRes), OakText(valueRes), longPress)

    override fun getLayout() = R.layout.definition_list_item

    /**
     * The id comes from the hash over label, value and longpress, so rows with equal fields get
     * the same id.
     */
    override fun getId(): Long = hashCode().toLong()

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.apply {
            findViewById<TextView>(R.id.definition_label).setOakText(label)
            findViewById<TextView>(R.id.definition_value).setOakText(value)
            // The listener is always attached, but isLongClickable below decides whether
            // long-presses reach it. A long press copies the value.
            setOnLongClickListener {
                // A value that resolves to null is copied as an empty string.
                copyToClipboard(value.resolve(context) ?: "")
                true
            }
            isLongClickable = this@DefinitionListItem.longpress
        }
    }

    companion object
}
