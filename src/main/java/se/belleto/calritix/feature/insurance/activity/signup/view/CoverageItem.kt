/*
 * Shows one coverage as a list card with a header, title, text and background colour, plus an info
 * button that calls the given listener. The item id is a hash of the layout and the four displayed
 * values and leaves the listener out, so two cards showing the same content get the same id.
 */
package se.belleto.calritix.feature.insurance.activity.signup.view

import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setOakText

/** A card of one coverage: heading, title and text on [backgroundColor], with an info button. */
class CoverageItem(
    val header: OakText,
    val contentTitle: OakText,
    val contentText: OakText,
    @ColorRes val backgroundColor: Int,
    private val infoButtonClickListener: () -> Unit
) : Item<ViewHolder>(Objects.hash(R.layout.list_item_coverage, header, contentTitle, contentText, backgroundColor).toLong()) {

    /**
     * The layout also enters the id hash, so the id belongs to this card's layout.
     */
    override fun getLayout(): Int = R.layout.list_item_coverage

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val view = viewHolder.itemView
        // backgroundColor is a colour resource id and is resolved against the view's context on
        // each bind.
        view.setBackgroundColor(ContextCompat.getColor(view.context, backgroundColor))
        view.findViewById<TextView>(R.id.list_item_coverage_header).setOakText(header)
        view.findViewById<TextView>(R.id.list_item_coverage_title).setOakText(contentTitle)
        view.findViewById<TextView>(R.id.list_item_coverage_text).setOakText(contentText)
        // The listener is set again on each bind, so a recycled view calls the current card's
        // listener.
        view.findViewById<View>(R.id.list_item_coverage_info).setOnClickListener { infoButtonClickListener() }
    }
}
