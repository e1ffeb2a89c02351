package se.belleto.calritix.savingsinvestments.groupie

import android.widget.ImageView

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import java.util.Objects

import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.annotation.LocalUiComponent

/**
 * Shows one fixed drawable. Its id hashes the layout and that drawable, so every IconItem instance
 * has the same id.
 */
@LocalUiComponent
class IconItem : Item<ViewHolder>(Objects.hash(R.layout.item_icon, R.drawable.sni_globe_hand_heart).toLong()) {

    private val iconRes: Int = R.drawable.sni_globe_hand_heart

    override fun getLayout(): Int {
        return R.layout.item_icon
    }

    override fun bind(viewHolder: ViewHolder, position: Int) {
        // Expects an ImageView with id imageView in the item_icon layout.
        viewHolder.itemView.findViewById<ImageView>(R.id.imageView).setImageResource(iconRes)
    }
}
