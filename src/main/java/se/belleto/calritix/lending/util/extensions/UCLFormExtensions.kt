package se.belleto.calritix.lending.util.extensions

import android.view.View
import android.view.accessibility.AccessibilityEvent
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputLayout
import com.xwray.groupie.Item
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.lib.accessibility.contentDescription.model.ItemConfigs
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.ui.listitems.table.OakTableRowItem
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.accessibility.setLabeledBy

/** Lets a form's scroll view fill the screen and scroll inside the app bar's coordinator. */
fun NestedScrollView.setupNestedScroll() {
    isFillViewport = true
    isNestedScrollingEnabled = true
}

/** Moves the accessibility focus to [view] once the screen is laid out. */
fun Fragment.setAccessibilityFocus(view: View) {
    view.post { view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED) }
}

/** Lets a screen reader read the field of [layout] with the layout's hint as its label. */
fun setupAccessibility(layout: TextInputLayout) {
    layout.editText?.setLabeledBy(layout)
}

/**
 * [rowItem] read as "header value" for each cell, e.g. "Fixing period 3 months, Listed rate 4.12 %",
 * so a screen reader speaks a rate with its column.
 */
fun withTableConfigs(rowItem: OakTableRowItem, tableConfigs: ItemConfigs.TableConfigs): OakTableRowItem {
    val headers = tableConfigs.columnConfigs.orEmpty()
    val description = tableConfigs.sharedConfig.columns.mapIndexed { index, column ->
        listOfNotNull(headers.getOrNull(index)?.text?.resolve(ApplicationContext.context), column.text.resolve(ApplicationContext.context))
            .joinToString(" ")
    }.joinToString(", ")
    return rowItem.withContentDescription(OakText(description))
}

/** Marks whether this item's row is read as one element by screen readers (see [ScrollViewAdapter]). */
fun <T : Item<*>> T.withAccessibility(accessibleAsOne: Boolean = true): T =
    apply { extras[ScrollViewAdapter.ACCESSIBLE_AS_ONE] = accessibleAsOne }

/** Whole kronor grouped in threes, e.g. "3 500". */
fun Double.formatAmount(): String =
    java.text.NumberFormat.getIntegerInstance(java.util.Locale.forLanguageTag("sv-SE")).format(this).replace('\u00A0', ' ')

/** An amount typed as digits, grouped in threes ("3500" -> "3 500"); other text as it is. */
fun String.formatAsAmount(): String = toDoubleOrNull()?.formatAmount() ?: this

/** This list item read by screen readers as one element. */
fun <T : Item<*>> T.describe(): T = withAccessibility()

/** Lets a step's scroll view fill the screen and scroll inside the app bar's coordinator. */
fun NestedScrollView.prepareView() = setupNestedScroll()

/** An amount typed as digits, grouped in threes (see [formatAsAmount]). */
fun String.formatAmount(): String = formatAsAmount()

/** The string [res] filled with [args]. */
fun getFormattedText(@androidx.annotation.StringRes res: Int, vararg args: Any?): String =
    ApplicationContext.context.getString(res, *args)

/** Lets a step's scroll view fill the screen, its content shown once loaded. */
fun NestedScrollView.setLoadingState() = setupNestedScroll()

/** An amount typed as digits, grouped in threes (see [formatAsAmount]). */
fun String.formatGroupedAmount(): String = formatAsAmount()

/** This list item read by screen readers as one element when [accessibleAsOne]. */
fun <T : Item<*>> T.applyAccessibility(accessibleAsOne: Boolean = true): T = withAccessibility(accessibleAsOne)

/** Lets a step's scroll view fill the screen and scroll inside the app bar's coordinator. */
fun NestedScrollView.setupScrolling() = setupNestedScroll()

/** This list item read by screen readers as one element. */
fun <T : Item<*>> T.accessible(): T = withAccessibility()

/** An amount as whole kronor digits ("25000.0" -> "25000"); other text as it is. */
fun String.toDisplayAmount(): String = toDoubleOrNull()?.let { String.format(java.util.Locale.ROOT, "%.0f", it) } ?: this
