/*
 * Builds monthlySavingItems, three orange-bulleted rows for the pension monthly-saving list, and
 * declares InfoCardInterestsSection, a Section with no rows of its own.
 */
package se.belleto.calritix.feature.advisory.customitems

import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.ui.bullet.OakBulletConfig
import se.belleto.calritix.ui.listitems.OakBulletItem

/**
 * A mutable ArrayList held in a top-level val, so every reader shares one list and one set of row
 * instances.
 */
val monthlySavingItems = arrayListOf<OakBulletItem>().apply {
    // Rows are added in the order of these resource ids.
    listOf(
        R.string.sni_advisory_pension_monthly_saving_bullet_list_1,
        R.string.sni_advisory_pension_monthly_saving_bullet_list_2,
        R.string.sni_advisory_pension_monthly_saving_bullet_list_3
    ).forEach { res ->
        add(OakBulletItem(OakBulletConfig(bulletText = res.toOakTextOrEmpty(), bulletColor = R.color.bullet_icon_orange)))
    }
}

/** The interest info page's rows, filled by the page (as [InfoCardChecklistSection] is). */
class InfoCardInterestsSection : Section()
