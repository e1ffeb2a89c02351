/*
 * Sets the standard list item margins: none at the bottom and double spacing at the top, left and
 * right. Each dimension is resolved through ListItemUtils.dimenPx with the application context.
 */
package se.belleto.calritix.feature.pensionprivate.common.extension

import android.view.ViewGroup
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.core.runtime.ApplicationContext

fun ViewGroup.MarginLayoutParams.applyDefaultMargins() {
    bottomMargin = ListItemUtils.dimenPx(R.dimen.oak_spacing_zero, ApplicationContext.context)
    topMargin = ListItemUtils.dimenPx(R.dimen.oak_spacing_double, ApplicationContext.context)
    leftMargin = ListItemUtils.dimenPx(R.dimen.oak_spacing_double, ApplicationContext.context)
    rightMargin = ListItemUtils.dimenPx(R.dimen.oak_spacing_double, ApplicationContext.context)
}
