/*
 * Binds one header title into a row and sets the row's background from solidBackground. The
 * secondary constructors accept an Int string resource, a CharSequence or an OakText and all
 * delegate to the primary constructor.
 */
package se.belleto.calritix.ui.listitems

import android.widget.TextView
import androidx.annotation.StringRes
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.sparbankerna.calritix.R.id as ViewIds
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setContentDescriptionText
import se.belleto.calritix.ui.utils.setOakText
import se.belleto.calritix.ui.utils.setSolidBackground

data class OakHeaderItem(
    val title: OakText,
    val solidBackground: Boolean = false,
    val contentDescription: OakText? = null,
    val itemId: Long = Objects.hash(R.layout.oak_header_layout, title, contentDescription)
        .toLong()
) : Item<ViewHolder>(itemId) {

    constructor(@StringRes title: Int) : this(OakText(title))

    constructor(title: CharSequence) : this(OakText(title))

    /**
     * The named argument title sends this to the primary constructor rather than back to itself,
     * and the other fields keep their defaults.
     */
    constructor(text: OakText) : this(title = text)

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val root = viewHolder.itemView

        with(root.findViewById<TextView>(ViewIds.header)) {
            setOakText(title)
            // The qualifier is needed because inside with, a bare contentDescription would mean
            // the TextView's own property.
            setContentDescriptionText(this@OakHeaderItem.contentDescription)
        }
        root.setSolidBackground(solidBackground)
    }

    override fun getLayout(): Int {
        return R.layout.oak_header_layout
    }
}
