package se.belleto.calritix.feature.advisory.customitems

import se.sparbankerna.calritix.R
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.ui.bullet.OakBulletConfig
import se.belleto.calritix.ui.bullet.OakProminentBulletList
import se.belleto.calritix.ui.listitems.OakBulletItem

/** The savings info page's three kinds of saving (numbered on the page), the link after the third. */
val fundsBullets = listOf(
    R.string.sni_advisory_savings_divid_bullet_list_title_1 to R.string.sni_advisory_savings_divid_bullet_list_body_1,
    R.string.sni_advisory_savings_divid_bullet_list_title_2 to R.string.sni_advisory_savings_divid_bullet_list_body_2,
    R.string.sni_advisory_savings_divid_bullet_list_title_3 to R.string.sni_advisory_savings_divid_bullet_list_body_3
).map { (title, body) -> OakProminentBulletList.BulletText(title.toOakTextOrEmpty(), body.toOakTextOrEmpty()) }

/** Why funds may suit the customer, as the page's orange bullets. */
val fundReasonItems = listOf(
    R.string.sni_advisory_savings_funds_reasons_1,
    R.string.sni_advisory_savings_funds_reasons_2,
    R.string.sni_advisory_savings_funds_reasons_3
).map { OakBulletItem(OakBulletConfig(bulletText = it.toOakTextOrEmpty(), bulletColor = R.color.bullet_icon_orange)) }

/** What to know of the risk of funds. */
val fundRiskItems = listOf(
    R.string.sni_advisory_savings_risks_1,
    R.string.sni_advisory_savings_risks_2
).map { OakBulletItem(OakBulletConfig(bulletText = it.toOakTextOrEmpty(), bulletColor = R.color.bullet_icon_orange)) }

/** Tips on buying shares. */
val stockTipItems = listOf(
    R.string.sni_advisory_savings_stocks_tips_1,
    R.string.sni_advisory_savings_stocks_tips_2,
    R.string.sni_advisory_savings_stocks_tips_3
).map { OakBulletItem(OakBulletConfig(bulletText = it.toOakTextOrEmpty(), bulletColor = R.color.bullet_icon_orange)) }
