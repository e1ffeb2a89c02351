/*
 * Turns a string resource into a turquoise bullet row for TempBlockMoreInfoFragment; JvmName fixes
 * the Java class name holding this top-level function.
 */
@file:JvmName("TempBlockMoreInfoFragmentKt")

package se.belleto.calritix.cards.overview.cardfunctions.cardblock

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.bullet.OakBulletConfig
import se.belleto.calritix.ui.listitems.OakBulletItem
import se.belleto.calritix.ui.utils.OakText

fun createBulletItem(@StringRes title: Int) = OakBulletItem(
    bulletConfig = OakBulletConfig(
        bulletText = OakText(title),
        bulletColor = R.color.oak_base_turquoise_50_turquoise
    )
)
