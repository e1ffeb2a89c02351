/*
 * Fills a price section row with two fixed checkmark bullets and an info text built from the
 * constructor's amount and period strings. It looks up both child views by id, and if either is
 * missing it throws with the name of the first missing id, so a layout without these views fails
 * at bind rather than showing an empty row. The bullet list is cleared on every bind before its
 * bullets are added again.
 */
package se.belleto.calritix.feature.youthtoadultconcept.view

import androidx.viewbinding.ViewBindings
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.annotation.LocalUiComponent
import se.belleto.calritix.ui.bullet.OakProminentBulletList
import se.belleto.calritix.ui.text.OakExplanationCopy
import se.belleto.calritix.ui.utils.OakText

@LocalUiComponent
class YouthToAdultConceptPriceViewItem constructor(
    val priceAmount: String,
    val periodText: String
) : Item<ViewHolder>() {

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val view = viewHolder.itemView
        val context = view.context

        // With a null context, bind returns without touching any view and without throwing.
        if (context != null) {

            // Tracks which lookup is pending. It starts at the bullet list and moves to the info
            // view once the bullet list is found, so the error names the first view that was not
            // found.
            var missingId = R.id.price_bullet_list
            val priceBulletList = ViewBindings.findChildViewById<OakProminentBulletList>(view, R.id.price_bullet_list)
            if (priceBulletList != null) {
                missingId = R.id.price_info_view
                val priceInfoView = ViewBindings.findChildViewById<OakExplanationCopy>(view, R.id.price_info_view)
                if (priceInfoView != null) {

                    // Recycled views keep bullets from an earlier bind, and clearing first stops
                    // them from appearing twice.
                    priceBulletList.removeAllViews()

                    // The first bullet has no supporting text. The second has one, and both use
                    // the teal-on-negative checkmark config with C3 text.
                    priceBulletList.addBullet(
                        description = OakProminentBulletList.BulletText(
                            text = OakText(R.string.youth_to_adult_concept_add_account_screen_price_section_bullet1_text),
                            supportingText = null
                        ),
                        config = OakProminentBulletList.Config(
                            bulletType = OakProminentBulletList.Config.BulletType.Icon.Checkmark,
                            bulletColors = OakProminentBulletList.Config.BulletColors.TealOnNegativeCircle,
                            textStyle = OakProminentBulletList.Config.TextStyle.C3
                        )
                    )

                    priceBulletList.addBullet(
                        description = OakProminentBulletList.BulletText(
                            text = OakText(R.string.youth_to_adult_concept_add_account_screen_price_section_bullet2_text),
                            supportingText = OakText(R.string.youth_to_adult_concept_add_account_screen_price_section_bullet2_supporting_text)
                        ),
                        config = OakProminentBulletList.Config(
                            bulletType = OakProminentBulletList.Config.BulletType.Icon.Checkmark,
                            bulletColors = OakProminentBulletList.Config.BulletColors.TealOnNegativeCircle,
                            textStyle = OakProminentBulletList.Config.TextStyle.C3
                        )
                    )

                    // Both constructor strings are inserted as given, with no number formatting.
                    // For example, an amount of "49" is shown exactly as "49".
                    val priceInfoText = context.getString(
                        R.string.youth_to_adult_concept_add_account_screen_price_section_info_text,
                        priceAmount,
                        periodText
                    )

                    priceInfoView.setText(OakText(priceInfoText))
                    // Returning here is the only way to skip the exception below once a context
                    // exists.
                    return
                }
            }
            // getResourceName gives the full package:type/entry name, so the message names the
            // view, for example the id price_info_view.
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }

    }
    /**
     * This layout must contain both price_bullet_list and price_info_view, or bind throws.
     */
    override fun getLayout() = R.layout.list_item_youth_to_adult_concept_price
}
