/*
 * Builds the static content of the digital signing screen once, in the constructor: a title, a
 * description, a two-step checkmark bullet list and a primary button. All text is resolved through
 * ResourcesUtil when the adapter is created, which happens as the fragment is constructed. The
 * items are not rebuilt afterwards. The button calls back into the owning fragment, which opens
 * the external signing page.
 */
package se.belleto.calritix.lending.mortgage.documents.signing

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.ui.bullet.OakProminentBulletList
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakProminentBulletListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class PMFDigitalSigningAdapter(
    private val fragment: PMFDigitalSigningFragment
) : ScrollViewAdapter() {

    /**
     * Runs before the fragment has a view. The items are held here and shown once the fragment
     * attaches the adapter to its content layout in onViewCreated.
     */
    init {
        // Both bullets share one Config.
        updateItems(
            listOf(
                OakPageTitleItem(
                    title = OakText(ResourcesUtil.getString(R.string.mn_pmf_digital_signing_title))
                ),
                OakCopyTextItem(
                    text = OakText(ResourcesUtil.getString(R.string.mn_pmf_digital_signing_description))
                ),
                OakSpaceItem(size = OakSpacingSize.DOUBLE),
                OakProminentBulletListItem(
                    bullets = listOf(
                        OakProminentBulletList.BulletText(
                            text = OakText(ResourcesUtil.getString(R.string.mn_pmf_digital_signing_step_1_title)),
                            supportingText = OakText(ResourcesUtil.getString(R.string.mn_pmf_digital_signing_step_1_description)),
                        ),
                        OakProminentBulletList.BulletText(
                            text = OakText(ResourcesUtil.getString(R.string.mn_pmf_digital_signing_step_2_title)),
                            supportingText = OakText(ResourcesUtil.getString(R.string.mn_pmf_digital_signing_step_2_description)),
                        ),
                    ),
                    config = OakProminentBulletList.Config(
                        bulletType = OakProminentBulletList.Config.BulletType.Icon.Checkmark,
                        bulletColors = OakProminentBulletList.Config.BulletColors.BrandOnPositiveCircle,
                        textStyle = OakProminentBulletList.Config.TextStyle.T4
                    )
                ),
                OakSpaceItem(size = OakSpacingSize.DOUBLE),
                OakButtonItem(
                    button = Button.PRIMARY,
                    text = OakText(ResourcesUtil.getString(R.string.mn_pmf_digital_signing_button)),
                    onClick = { fragment.onSignDigitallyClicked() }
                )
            )
        )
    }

    interface PMFDigitalSigningClickListener

}
