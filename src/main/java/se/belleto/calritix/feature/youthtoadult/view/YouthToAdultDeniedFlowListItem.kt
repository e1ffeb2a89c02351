/*
 * A Groupie item that fills a nested RecyclerView with fixed content on a pink background. The
 * content is a header, four checkmark bullets and an external link that calls the branch action
 * when tapped. Every bind builds a new GroupAdapter and sets it on the RecyclerView, which
 * replaces whatever the recycled view showed before. The strings come from resources and do not
 * vary. The action instance is the only input, and it also supplies the item's id.
 */
package se.belleto.calritix.feature.youthtoadult.view

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.youthtoadult.IntroductionLinkAction
import se.belleto.calritix.feature.youthtoadult.databinding.YouthToAdultRecyclerViewBinding
import se.belleto.calritix.ui.annotation.LocalUiComponent
import se.belleto.calritix.ui.bullet.OakProminentBulletList
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakProminentBulletListItem
import se.belleto.calritix.ui.utils.OakText

@LocalUiComponent
internal class YouthToAdultDeniedFlowListItem(private val onFindYourBranchClicked: IntroductionLinkAction) : Item<ViewHolder>() {

    /**
     * The id follows the action's hash code, so two items that hold the same action instance
     * report the same id.
     */
    override fun getId() = onFindYourBranchClicked.hashCode().toLong()

    override fun getLayout() = R.layout.youth_to_adult_recycler_view

    override fun bind(viewHolder: ViewHolder, position: Int) {

        // Binds the already inflated item view; it does not inflate anything new.
        val binding = YouthToAdultRecyclerViewBinding.bind(viewHolder.itemView)
        binding.recyclerView.run {
            setBackgroundResource(R.color.youth_to_adult_background_pink)

            // A new adapter on each bind means the nested list is rebuilt from scratch rather than
            // diffed against the previous content.
            adapter = GroupAdapter<ViewHolder>().apply {
                // Items appear in the order they are added: header first, then the bullets, then
                // the link.
                add(
                    OakHeaderItem(
                        headerText = OakText(R.string.youth_to_adult_customer_not_allowed_welcome_to_branch_header_text)
                    )
                )

                // The four bullet texts are shown in list order, each with a checkmark icon in the
                // BrandOnNegativeCircle colour scheme.
                add(
                    OakProminentBulletListItem(
                        listOf(
                            OakProminentBulletList.BulletText(
                                OakText(R.string.youth_to_adult_customer_not_allowed_welcome_to_branch_bullet1_text)
                            ),
                            OakProminentBulletList.BulletText(
                                OakText(R.string.youth_to_adult_customer_not_allowed_welcome_to_branch_bullet2_text)
                            ),
                            OakProminentBulletList.BulletText(
                                OakText(R.string.youth_to_adult_customer_not_allowed_welcome_to_branch_bullet3_text)
                            ),
                            OakProminentBulletList.BulletText(
                                OakText(R.string.youth_to_adult_customer_not_allowed_welcome_to_branch_bullet4_text)
                            )
                        ),
                        config = OakProminentBulletList.Config(
                            bulletType = OakProminentBulletList.Config.BulletType.Icon.Checkmark,
                            bulletColors = OakProminentBulletList.Config.BulletColors.BrandOnNegativeCircle
                        )
                    )
                )

                // The link is marked EXTERNAL, and its click lambda forwards to the action
                // captured in the constructor.
                add(
                    OakLinkItem(
                        linkType = OakLink.LinkType.EXTERNAL,
                        linkText = OakText(R.string.youth_to_adult_introduction_screen_introduction_would_you_like_help_link_text),
                        onClick = { onFindYourBranchClicked() }
                    )
                )

            }

        }
    }
}
