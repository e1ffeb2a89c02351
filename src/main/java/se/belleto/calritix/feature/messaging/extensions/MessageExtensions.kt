package se.belleto.calritix.feature.messaging.extensions

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.format.DateUtils
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.DateTimeUtil
import se.belleto.calritix.common.util.Router
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.feature.messaging.fragment.FragmentCallback
import se.belleto.calritix.feature.messaging.model.MessageBoxesResponse
import se.belleto.calritix.feature.messaging.model.MessagesFetchLinks
import se.belleto.calritix.general.util.HtmlToSpanBuilder
import se.belleto.calritix.ui.utils.OakText

/**
 * Picks the message folders from the personal box when mail migration is enabled, otherwise from
 * the shared box; only the first box of each kind is used. A missing box gives an empty folder
 * list, so every link comes back null.
 */
fun MessageBoxesResponse.buildFetchLinks(): MessagesFetchLinks {
    val folders = if(AppConfigStore.get().mailMessagingMigrationEnabled){
        messageBoxes.personal.firstOrNull()?.messageFolders ?: listOf()
    } else {
        messageBoxes.shared.firstOrNull()?.messageFolders ?: listOf()
    }

    val inboxFolderFetchMessagesLink = folders.firstOrNull { it.id == "INBOX" }?.links?.self
    val archiveFolderFetchMessagesLink = folders.firstOrNull{ it.id == "ARCHIVE" }?.links?.self
    // Unlike the inbox and archive, the sent folder's link is taken from its messagesLink, not
    // from the folder's own links.
    val sentFolderFetchMessagesLink = folders.firstOrNull{ it.id == "SENT" }?.messagesLink?.links?.self

    // The create link is the self link of the same box the folders came from, so both follow the
    // same migration flag.
    val linkCanCreate = if(AppConfigStore.get().mailMessagingMigrationEnabled){
        messageBoxes.personal.firstOrNull()?.links?.self
    }else{
        messageBoxes.shared.firstOrNull()?.links?.self
    }

    return MessagesFetchLinks(
        fetchInboxMessagesLink = inboxFolderFetchMessagesLink,
        fetchArchiveMessagesLink = archiveFolderFetchMessagesLink,
        fetchSentMessagesLink = sentFolderFetchMessagesLink,
        canCreate = linkCanCreate
    )
}
/**
 * Returns "Today" or "Yesterday" depending on when a message was sent or received
 * Otherwise the date is returned in the short date format
 *
 * Returns null for today or yesterday when no context is given
 */
fun getRelativeDateLabel(context: Context?, date: String?): String? {
    // A date that fails to parse skips both labels and gives no date.
    val parsed = DateTimeUtil.parseDate(date, null, DateTimeUtil.IsoWithTimezone)
    parsed?.takeIf { DateUtils.isToday(it.time) }?.also {
        return context?.getString(R.string.messaging_today)
    }

    // Adding one day to the timestamp makes isToday true only for a time that falls yesterday.
    parsed?.takeIf { DateUtils.isToday(it.time + DateUtils.DAY_IN_MILLIS) }?.also {
        return context?.getString(R.string.messaging_yesterday)
    }

    return DateTimeUtil.formatDate(DateTimeUtil.ShortDate, parsed, null)
}

/**
 * Opens a link through the router when it can handle it
 * Otherwise the user is asked to confirm leaving the app
 */
fun openExternalLink(context: Context?, fragment: Fragment, href: String) {
    // Links the router can handle are opened in the app and no dialog is shown. When the fragment
    // has no activity, nothing happens.
    val uri = Uri.parse(href)
    if (Router.canRoute(uri)) {
        fragment.activity?.also {
            Router.route(it, uri)
        }
        return
    }

    // The href is put in the dialog's bundle under "hrefValue", so the listener for
    // "dialogExternalLink" can read it back when the dialog returns its result.
    AlertDialogFragment.newInstance(
        title = OakText(context?.getString(R.string.messaging_open_link_dialog_title)),
        message = OakText(context?.let {
            // The message string takes the app name as its format argument. With a null context,
            // every dialog text is null.
            it.getString(R.string.messaging_open_link_dialog_message).format(it.getString(R.string.app_name))
        }),
        positiveButtonText = OakText(context?.getString(R.string.generic_continue)),
        negativeButtonText = OakText(context?.getString(R.string.generic_stay)),
        requestKey = "dialogExternalLink",
        requestData = bundleOf(
            "hrefValue" to href
        )
    )
        .show(fragment.parentFragmentManager, "javaClass")
}

/**
 * Each request key here must match the dialogTag or result key its sender uses, or that result is
 * never delivered.
 */
fun Fragment.setupResultListeners(callbacks: FragmentCallback) {
    val fragment = this
    // Handles the result of the external link dialog
    fragment.setFragmentResultListener("dialogExternalLink", handleContentLinkClicks(fragment ))
    fragment.setFragmentResultListener("dialogArchiveMessage", handleArchiveDialog(callbacks))
    fragment.setFragmentResultListener("dialogUnarchiveMessage", handleUnarchiveDialog(callbacks))
    fragment.setFragmentResultListener("replyToMessageCompleted", handleOpenExternalDialogTag(fragment))
}

private fun isPositive(result: Bundle) = AlertDialogFragment.getClickType(result) == AlertDialogFragment.ClickType.POSITIVE

/** "Continue" on the leaving-the-app question opens the link ([openExternalLink]'s href) in the browser. */
private fun handleContentLinkClicks(fragment: Fragment): (String, Bundle) -> Unit = { _: String, result: Bundle ->
    val href = result.getBundle("alertDialogResultRequestData")?.getString("hrefValue")
    if (isPositive(result) && href != null) fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(href)))
}

private fun handleArchiveDialog(callbacks: FragmentCallback): (String, Bundle) -> Unit = { _: String, result: Bundle -> if (isPositive(result)) callbacks.invoke() }

private fun handleUnarchiveDialog(callbacks: FragmentCallback): (String, Bundle) -> Unit = { _: String, result: Bundle -> if (isPositive(result)) callbacks.invoke() }

/** A reply sent from the box closes the screen that asked for it (once the return to it is done). */
private fun handleOpenExternalDialogTag(fragment: Fragment): (String, Bundle) -> Unit = { _: String, _: Bundle -> fragment.view?.post { fragment.activity?.onBackPressedDispatcher?.onBackPressed() } }

/**
 * Converts the HTML to styled text, mapping the listed elements and
 * classes to text styles.
 */
internal fun String.formatHtml(context: Context?, onLinkUri: ((String, Uri?) -> Boolean)?): SpannableStringBuilder {
    // Keys are HTML tag names, or list class names such as "ul-bullet". Each is mapped to the
    // style resource applied to the matching text.
    val stringResIdConfig = HashMap<String, Int>()
        // -----------------------------------
        // ---Generic HTML Styles-------------
        // -----------------------------------
        // Bold text
        .also {
            it["b"] = R.style.OakC3
            it["strong"] = R.style.OakC3
        }
        // Links
        .also {
            it["a"] = R.style.MessagesLink
        }
        // Headings
        .also {
            it["h1"] = R.style.OakT3
            it["h2"] = R.style.OakT4_Brown
            it["h3"] = R.style.OakT4_Brown
        }
        // -----------------------------------
        // ---List class styles---------------
        // -----------------------------------
        .also {
            it["li-linespacing"] = R.style.OakC2
            it["ol-itemnumber"] = R.style.OakC2
            it["ul-bullet"] = R.style.OakC2
        }
        // Italic text
        .also {
            it["em"] = R.style.MessagesItalic
        }

    // A tapped link goes to onLinkUri with its tag and address.
    val tagClicks = onLinkUri?.let { onLink ->
        object : HtmlToSpanBuilder.TagClickListener {
            override fun onTagClicked(element: HtmlToSpanBuilder.TagElement) {
                onLink(element.tag, element.href?.let(Uri::parse))
            }
        }
    }
    return HtmlToSpanBuilder(this, stringResIdConfig, tagClicks, null)
        .convert(context)
}

/** True for a link to the bank's own app pages (the app's scheme). */
fun Uri?.isInternalLink(): Boolean = this != null && Router.canRoute(this)
