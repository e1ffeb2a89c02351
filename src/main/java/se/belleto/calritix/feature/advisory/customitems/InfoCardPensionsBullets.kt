/*
 * Defines the pension page's two prominent bullet lists and their configs as top-level values,
 * which InfoCardPensionsSection passes in pairs to OakProminentBulletListItem: systemBullets with
 * systemBulletConfig, and influencingBullets with influencingBulletConfig. The JvmName annotation
 * sets the name of the Java class holding these values to InfoCardPensionsSectionKt rather than
 * one derived from this file's name, so Java callers must use that name.
 */
@file:JvmName("InfoCardPensionsSectionKt")

package se.belleto.calritix.feature.advisory.customitems

import se.sparbankerna.calritix.R
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.ui.bullet.OakProminentBulletList

/**
 * Differs from influencingBulletConfig only in its white-on-positive-circle colours; bullet type,
 * text style and the 16 dp top margin match.
 */
val systemBulletConfig = OakProminentBulletList.Config(
    bulletType = OakProminentBulletList.Config.BulletType.Icon.Checkmark,
    bulletColors = OakProminentBulletList.Config.BulletColors.WhiteOnPositiveCircle,
    textStyle = OakProminentBulletList.Config.TextStyle.T3,
    contentTopMarginDp = 16
)

/**
 * Three title/body pairs; entry n pairs title_n with body_n, and list order is display order.
 */
val systemBullets = listOf(
    OakProminentBulletList.BulletText(
        R.string.sni_advisory_pension_system_bullet_list_title_1.toOakTextOrEmpty(),
        R.string.sni_advisory_pension_system_bullet_list_body_1.toOakTextOrEmpty()
    ),
    OakProminentBulletList.BulletText(
        R.string.sni_advisory_pension_system_bullet_list_title_2.toOakTextOrEmpty(),
        R.string.sni_advisory_pension_system_bullet_list_body_2.toOakTextOrEmpty()
    ),
    OakProminentBulletList.BulletText(
        R.string.sni_advisory_pension_system_bullet_list_title_3.toOakTextOrEmpty(),
        R.string.sni_advisory_pension_system_bullet_list_body_3.toOakTextOrEmpty()
    ),
)

val influencingBulletConfig = OakProminentBulletList.Config(
    bulletType = OakProminentBulletList.Config.BulletType.Icon.Checkmark,
    bulletColors = OakProminentBulletList.Config.BulletColors.BrandOnPositiveCircle,
    textStyle = OakProminentBulletList.Config.TextStyle.T3,
    contentTopMarginDp = 16
)

/**
 * Four entries; the external link shown below this list on the page uses a separate link_4 string,
 * not one of these bodies.
 */
val influencingBullets = listOf(
    OakProminentBulletList.BulletText(
        R.string.sni_advisory_pension_influencing_bullet_list_title_1.toOakTextOrEmpty(),
        R.string.sni_advisory_pension_influencing_bullet_list_body_1.toOakTextOrEmpty()
    ),
    OakProminentBulletList.BulletText(
        R.string.sni_advisory_pension_influencing_bullet_list_title_2.toOakTextOrEmpty(),
        R.string.sni_advisory_pension_influencing_bullet_list_body_2.toOakTextOrEmpty()
    ),
    OakProminentBulletList.BulletText(
        R.string.sni_advisory_pension_influencing_bullet_list_title_3.toOakTextOrEmpty(),
        R.string.sni_advisory_pension_influencing_bullet_list_body_3.toOakTextOrEmpty()
    ),
    OakProminentBulletList.BulletText(
        R.string.sni_advisory_pension_influencing_bullet_list_title_4.toOakTextOrEmpty(),
        R.string.sni_advisory_pension_influencing_bullet_list_body_4.toOakTextOrEmpty()
    ),
)
