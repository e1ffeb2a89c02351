package se.belleto.calritix.feature.insurance.extensions

import androidx.annotation.ColorRes
import se.belleto.calritix.ui.bullet.OakBulletConfig
import se.belleto.calritix.ui.listitems.OakBulletItem
import se.belleto.calritix.ui.utils.OakText

/**
 * One bullet of [color] for each of [texts] (for its caller, the pregnancy insurance's product page).
 */
internal fun bulletItems(@ColorRes color: Int, texts: List<OakText>): List<OakBulletItem> =
    texts.map { text -> OakBulletItem(OakBulletConfig(bulletText = text, bulletColor = color)) }
