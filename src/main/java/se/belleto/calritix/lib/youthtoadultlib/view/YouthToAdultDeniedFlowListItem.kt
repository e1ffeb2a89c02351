/*
 * Shows a nested RecyclerView for customers who are not allowed to continue: a header, four
 * checkmark bullets and an external link that suggests visiting a branch. Tapping the link calls
 * onFindYourBranchClicked, so the owner decides what happens next. The pinkBackground flag
 * controls both the list background and the bullet colours, which keeps them matched.
 */
package se.belleto.calritix.lib.youthtoadultlib.view

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.youthtoadultlib.databinding.YouthToAdultRecyclerViewBinding
import se.belleto.calritix.ui.annotation.LocalUiComponent
import se.belleto.calritix.ui.bullet.OakProminentBulletList
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakProminentBulletListItem
import se.belleto.calritix.ui.utils.OakText

@LocalUiComponent
class YouthToAdultDeniedFlowListItem(
    private val onFindYourBranchClicked: () -> Unit,
    private val pinkBackground: Boolean? = true,
) : Item<ViewHolder>() {

    override fun getLayout(): Int {
        return R.layout.youth_to_adult_recycler_view
    }

    override fun getId(): Long {
        // Identity comes from the callback instance. The same lambda gives the same id, while a
        // newly created lambda gives a different one.
        return onFindYourBranchClicked.hashCode().toLong()
    }

    override fun bind(viewHolder: ViewHolder, position: Int) {
        // Binds to the row's existing view on every bind instead of inflating a new one.
        val viewBinding = YouthToAdultRecyclerViewBinding.bind(viewHolder.itemView)
        // Only an explicit true changes the background, and then the bullets use the white
        // (negative) circle, which shows on pink.
        if (pinkBackground == true) {
            viewBinding.recyclerView.setBackgroundResource(R.color.youth_to_adult_background_pink)
        }
        // A new adapter is built on each bind and replaces any earlier one at the end of bind.
        val adapter = GroupAdapter<ViewHolder>()

        // The order of the add calls sets the display order: header, then bullets, then link.
        listOf(
            adapter.add(
                OakHeaderItem(
                    title = OakText(R.string.youth_to_adult_customer_not_allowed_welcome_to_branch_header_text),
                )
            ),
            adapter.add(
                OakProminentBulletListItem(
                    bullets = listOf(
                        OakProminentBulletList.BulletText(text = OakText(R.string.youth_to_adult_customer_not_allowed_welcome_to_branch_bullet1_text)),
                        OakProminentBulletList.BulletText(text = OakText(R.string.youth_to_adult_customer_not_allowed_welcome_to_branch_bullet2_text)),
                        OakProminentBulletList.BulletText(text = OakText(R.string.youth_to_adult_customer_not_allowed_welcome_to_branch_bullet3_text)),
                        OakProminentBulletList.BulletText(text = OakText(R.string.youth_to_adult_customer_not_allowed_welcome_to_branch_bullet4_text))
                    ),
                    config = OakProminentBulletList.Config(
                        bulletType = OakProminentBulletList.Config.BulletType.Icon.Checkmark,
                        bulletColors = if (pinkBackground == true) OakProminentBulletList.Config.BulletColors.BrandOnNegativeCircle
                            else OakProminentBulletList.Config.BulletColors.BrandOnPositiveCircle
                    )
                )
            ),
            adapter.add(
                OakLinkItem(
                    linkType = OakLink.LinkType.EXTERNAL,
                    text = OakText(R.string.youth_to_adult_introduction_screen_introduction_would_you_like_help_link_text),
                    onClick = { onFindYourBranchClicked() }
                )
            ),
        )

        // Set only after all items are added, so the list is complete when it is first shown.
        viewBinding.recyclerView.adapter = adapter
    }
}
