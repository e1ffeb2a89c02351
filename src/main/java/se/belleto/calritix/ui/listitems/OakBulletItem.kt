/*
 * Renders one bullet row: the text from an OakBulletConfig, a tinted bullet image, and a content
 * description resolved from the config.
 */
package se.belleto.calritix.ui.listitems

import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.bullet.OakBulletConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setOakText

/**
 * The id hashes the layout together with the whole config, so any change to the config gives a new
 * id.
 */
data class OakBulletItem @JvmOverloads constructor(
    private val bulletConfig: OakBulletConfig,
    private val itemId: Long = Objects.hash(
        R.layout.oak_bullet_item_layout,
        bulletConfig
    ).toLong()
) : Item<ViewHolder>(itemId) {

    /**
     * This uses the bullet_icon_default color resource when only the text is given.
     */
    constructor(bulletText: OakText) : this(
        OakBulletConfig(
            bulletText = bulletText,
            bulletColor = R.color.bullet_icon_default
        )
    )

    override fun getLayout(): Int = R.layout.oak_bullet_item_layout

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val itemView = viewHolder.itemView

        itemView.findViewById<TextView>(R.id.text).apply {
            setOakText(bulletConfig.bulletText)
        }

        itemView.findViewById<ImageView>(R.id.bullet).apply {
            // bulletColor is a color resource id, so it is turned into a color int through the
            // view's context before tinting.
            setColorFilter(ContextCompat.getColor(itemView.context, bulletConfig.bulletColor))
        }

        // The description is set on the row's root view rather than on the text view.
        itemView.contentDescription = bulletConfig.resolveDescription(itemView.context)
    }

    companion object {
        private const val defaultValue = 0
    }
}
