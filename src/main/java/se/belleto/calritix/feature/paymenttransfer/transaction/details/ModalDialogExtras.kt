package se.belleto.calritix.feature.paymenttransfer.transaction.details

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.ui.utils.OakText

/** A modal's [type] that sends the customer to another app. */
const val TYPE_APP_EXTERNAL = "APP_EXTERNAL"

/** How a modal is shown: ACTION as a bottom sheet, ALERT as a dialog leaving the app, INFO as a plain dialog. */
enum class ModalLevel {
    ACTION,
    ALERT,
    INFO,
}

/**
 * A modal the bank or the screen asks for: its [title], [body] and buttons ([primaryLink], [secondaryLink]);
 * for one leaving the app, the [link] (or [action]) and the app store's. Closed with its primary button it
 * reports under [requestKey].
 */
@Parcelize
data class ModalDialogExtras(
    val modalLevel: ModalLevel,
    val type: String? = null,
    val link: String? = null,
    val title: String? = null,
    val body: String? = null,
    val primaryLink: String? = null,
    val secondaryLink: String? = null,
    val action: String? = null,
    val openInAppstore: Boolean? = null,
    val openInMarket: String? = null,
    val promptAppStore: Boolean? = null,
    val requestKey: String? = null,
) : Parcelable

/** A text with links (shown as plain text here). */
@Parcelize
data class OakRichText(val text: String) : Parcelable

/** A dialog that asks before leaving the app for [link] (in the browser, or by [action] in another app). */
@Parcelize
data class AppApiDialogExtra(
    val link: String,
    val title: OakText,
    val body: OakRichText,
    val primaryLink: OakText,
    val secondaryLink: OakText? = null,
    val action: String? = null,
    val launchAppstore: Boolean = false,
    val marketLaunchUrl: String? = null,
    val promptAppStore: Boolean = false,
) : Parcelable
