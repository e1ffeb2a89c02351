/*
 * Holds the checklist bullet content as top-level values: six title/body pairs built from paired
 * string resources, and a checkmark config with brand-on-positive-circle colours, T3 text and a 16
 * dp content top margin. Both are evaluated once, when the file's class is first loaded, and the
 * same instances go to every list item that uses them.
 */
package se.belleto.calritix.feature.advisory.customitems

import se.sparbankerna.calritix.R
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.ui.bullet.OakProminentBulletList

/**
 * Same settings as influencingBulletConfig; systemBulletConfig differs only in its
 * white-on-positive-circle colours.
 */
val checklistBulletConfig = OakProminentBulletList.Config(
    bulletType = OakProminentBulletList.Config.BulletType.Icon.Checkmark,
    bulletColors = OakProminentBulletList.Config.BulletColors.BrandOnPositiveCircle,
    textStyle = OakProminentBulletList.Config.TextStyle.T3,
    contentTopMarginDp = 16
)

/**
 * List order is display order, and entry n pairs title_n with body_n.
 */
val checklistBullets = listOf(
    OakProminentBulletList.BulletText(R.string.sni_advisory_checklist_bullet_list_title_1.toOakTextOrEmpty(), R.string.sni_advisory_checklist_bullet_list_body_1.toOakTextOrEmpty()),
    OakProminentBulletList.BulletText(R.string.sni_advisory_checklist_bullet_list_title_2.toOakTextOrEmpty(), R.string.sni_advisory_checklist_bullet_list_body_2.toOakTextOrEmpty()),
    OakProminentBulletList.BulletText(R.string.sni_advisory_checklist_bullet_list_title_3.toOakTextOrEmpty(), R.string.sni_advisory_checklist_bullet_list_body_3.toOakTextOrEmpty()),
    OakProminentBulletList.BulletText(R.string.sni_advisory_checklist_bullet_list_title_4.toOakTextOrEmpty(), R.string.sni_advisory_checklist_bullet_list_body_4.toOakTextOrEmpty()),
    OakProminentBulletList.BulletText(R.string.sni_advisory_checklist_bullet_list_title_5.toOakTextOrEmpty(), R.string.sni_advisory_checklist_bullet_list_body_5.toOakTextOrEmpty()),
    OakProminentBulletList.BulletText(R.string.sni_advisory_checklist_bullet_list_title_6.toOakTextOrEmpty(), R.string.sni_advisory_checklist_bullet_list_body_6.toOakTextOrEmpty()),
)
