/*
 * Binds a header string to the single TextView of a list row, with its gravity and an optional
 * content description.
 */
package se.belleto.calritix.ui.listitems

import android.view.Gravity
import android.widget.TextView
import androidx.annotation.StringRes
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setContentDescriptionText
import se.belleto.calritix.ui.utils.setOakText

/**
 * The default id hashes the layout, headerText and a null, so gravity and contentDescription never
 * change it. Two headers with the same text get equal ids.
 */
data class OakBodyHeaderItem @JvmOverloads constructor(
    private val headerText: OakText,
    private val gravity: Int = Gravity.START,
    private val contentDescription: OakText? = null,
    private val itemId: Long = Objects.hash(
        R.layout.oak_body_header_layout,
        headerText,
        null
    ).toLong()
) : Item<ViewHolder>(itemId) {

    companion object {
        private const val defaultValue = 0
    }

    /**
     * Both shortcuts wrap their input in OakText, keep START gravity, set no content description
     * and use the default id.
     */
    constructor(text: CharSequence) : this(OakText(text = text), gravity = Gravity.START)
    constructor(@StringRes stringId: Int) : this(OakText(stringId), gravity = Gravity.START)

    override fun getLayout(): Int = R.layout.oak_body_header_layout

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.findViewById<TextView>(R.id.text).apply {
            setOakText(headerText)
            // The this@ qualifier is needed because inside apply a bare gravity or
            // contentDescription would resolve to the TextView's own properties.
            setGravity(this@OakBodyHeaderItem.gravity)
            setContentDescriptionText(this@OakBodyHeaderItem.contentDescription)
        }
    }
}
