package se.belleto.calritix.cards.blockandreplace

import androidx.annotation.StringRes
import se.belleto.calritix.analytics.adobe.model.AdobeEvent
import se.belleto.calritix.core.network.createService as createCoreService
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.utils.OakText

/**
 * Small helpers shared by screens of many areas: analytics page names, dialog feedback and the
 * creation of Retrofit services against the bank server.
 */
object ListItemUtils {

    /** Tags the event with the page it happens on, before it is tracked. */
    @JvmStatic
    fun applyPageName(pageName: String, event: AdobeEvent) {
        event.pageName = pageName
    }

    /** Shows the text as the dialog's feedback line. */
    @JvmStatic
    fun showFeedback(@StringRes textRes: Int, dialog: OakConfirmationDialog) {
        dialog.showFeedback(OakText(textRes))
    }

    /** The same, for callers that name it so. */
    @JvmStatic
    fun showMessage(@StringRes textRes: Int, dialog: OakConfirmationDialog) = showFeedback(textRes, dialog)

    /**
     * A service of [service] created by the core service creation; [origin] names the call site
     * of the creation and changes nothing.
     */
    @JvmStatic
    fun createService(service: Class<*>, origin: String): Any = createCoreService(service)!!

    /** Puts the text [text] under [key] in [data]; the name of the next key of the chain. */
    fun putTextAndGetNextKey(text: String, data: se.belleto.calritix.analytics.adobe.container.AdobeData, key: se.belleto.calritix.analytics.adobe.container.AdobeKey): String =
        se.belleto.calritix.analytics.adobe.container.putAndGetNextKey(se.belleto.calritix.analytics.adobe.container.AdobeValue(text), data, key)

    /** Empties [items] before a list is built into it. */
    fun prepare(items: MutableList<*>) = items.clear()

    /** The value [valueText] at a list row's end; none without a text. */
    @JvmStatic
    fun createValueConfig(valueText: String?): se.belleto.calritix.ui.listitems.ValueConfig? =
        valueText?.let { se.belleto.calritix.ui.listitems.ValueConfig(OakText(it)) }

    /** Adds a full-width divider to [items]. */
    @JvmStatic
    fun addDivider(items: MutableList<com.xwray.groupie.Group>) {
        items.add(se.belleto.calritix.ui.listitems.OakFullBleedDividerItem())
    }

    /** The line that heads a message folder's list, under its actions. */
    @JvmStatic
    fun addHeaderItems(items: MutableList<com.xwray.groupie.Item<*>>) {
        items.add(se.belleto.calritix.ui.listitems.OakFullBleedDividerItem())
    }

    /** A failed list's rows: the bank's [message] (or that something went wrong) and a retry ([onRetry]). */
    @JvmStatic
    fun errorItems(state: Any?, message: String, onRetry: () -> Unit): List<com.xwray.groupie.Item<*>> = listOf(
        se.belleto.calritix.ui.listitems.OakErrorMessageItem(
            se.belleto.calritix.ui.listitems.OakErrorMessageItem.TextConfig(
                if (message.isEmpty()) OakText(se.sparbankerna.calritix.R.string.generic_error_title) else OakText(message)
            ),
            se.belleto.calritix.ui.listitems.OakErrorMessageItem.PaddingConfig(),
        ),
        se.belleto.calritix.ui.listitems.OakButtonItem(
            se.belleto.calritix.ui.listitems.Button.SECONDARY, OakText(se.sparbankerna.calritix.R.string.generic_try_again), onRetry
        ),
    )

    /** The dimension [resId] in whole pixels. */
    @JvmStatic
    fun dimenPx(@androidx.annotation.DimenRes resId: Int, context: android.content.Context): Int =
        context.resources.getDimensionPixelSize(resId)
}

/** Adds a space of [size] to the list. */
fun com.xwray.groupie.GroupAdapter<*>.addSpacing(
    size: se.belleto.calritix.ui.listitems.OakSpacingSize = se.belleto.calritix.ui.listitems.OakSpacingSize.DEFAULT
) = add(se.belleto.calritix.ui.listitems.OakSpaceItem(size))

/** Adds a space of [size] to the list. */
fun MutableList<in se.belleto.calritix.ui.listitems.OakSpaceItem>.addSpacing(
    size: se.belleto.calritix.ui.listitems.OakSpacingSize = se.belleto.calritix.ui.listitems.OakSpacingSize.DEFAULT
) = add(se.belleto.calritix.ui.listitems.OakSpaceItem(size))

/** Adds the space that ends a list's content, above the bottom edge. */
fun MutableList<in se.belleto.calritix.ui.listitems.OakSpaceItem>.addBottomSpacing() =
    addSpacing(se.belleto.calritix.ui.listitems.OakSpacingSize.DOUBLE)

/** Adds the space that starts a list's content, under the top edge. */
fun MutableList<in se.belleto.calritix.ui.listitems.OakSpaceItem>.addTopSpacing() =
    addSpacing(se.belleto.calritix.ui.listitems.OakSpacingSize.DEFAULT)

/** Adds a full-width divider to the list. */
fun MutableList<com.xwray.groupie.Item<*>>.addDivider() = add(se.belleto.calritix.ui.listitems.OakFullBleedDividerItem())

/** Puts a full-width divider under each group of the list. */
fun MutableList<com.xwray.groupie.Group>.addDividers() {
    val groups = toList()
    clear()
    groups.forEach { add(it); add(se.belleto.calritix.ui.listitems.OakFullBleedDividerItem()) }
}
