/*
 * Binds one transaction row into a three-line list layout with an icon, a title, a coloured
 * subtitle, a detail and a value. Every value arrives already prepared from the caller, and bind
 * only writes it into the matching views.
 */
package se.belleto.calritix.feature.accounthistory.adapter.groupie.item

import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import listener.ChildSupportCheckedChangeListener
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.annotation.LocalUiComponent
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setClickAction
import se.belleto.calritix.ui.utils.setOakText

/**
 * The caller supplies itemId, which Groupie uses to tell items apart, so distinct transactions
 * need distinct ids.
 */
@LocalUiComponent
data class IconThreeLineTransactionItem(
    private val title: OakText,
    private val subtitle: OakText,
    private val detail: OakText,
    private val value: OakText,
    val subtitleColorRes: Int,
    val drawableRes: Int,
    private val itemId: Long,
    private val onClickListener: ChildSupportCheckedChangeListener?
) : Item<ViewHolder>(itemId) {

    override fun bind(viewHolder: ViewHolder, position: Int) = viewHolder.itemView.run {
        setOakText(findViewById(R.id.title), title)
        setOakText(findViewById(R.id.subtitle), subtitle)
        findViewById<AppCompatTextView>(R.id.subtitle).apply {
            // subtitleColorRes is a colour resource id, not a colour int, and it is resolved
            // against the view's context on every bind.
            setTextColor(ContextCompat.getColor(context, subtitleColorRes))
        }
        setOakText(findViewById(R.id.value), value)
        setOakText(findViewById(R.id.detail), detail)
        findViewById<ImageView>(R.id.icon).setImageResource(drawableRes)
        // The nullable listener is passed straight to setClickAction on the whole row view.
        setClickAction(onClickListener)
    }

    override fun getLayout(): Int = R.layout.list_item_three_line_value_item

    companion object
}
