package se.belleto.calritix.ui.listitems

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.bullet.OakProminentBulletList

/**
 * Groupie item showing [bullets] as one [OakProminentBulletList], every bullet drawn with [config].
 */
class OakProminentBulletListItem(
    private val bullets: List<OakProminentBulletList.BulletText>,
    private val config: OakProminentBulletList.Config,
) : Item<ViewHolder>() {

    override fun getLayout(): Int = R.layout.oak_prominent_bullet_list_item

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val list = viewHolder.itemView as OakProminentBulletList
        // A recycled view still holds the bullets of its last item.
        list.removeAllViews()
        bullets.forEach { list.addBullet(it, config) }
    }
}
