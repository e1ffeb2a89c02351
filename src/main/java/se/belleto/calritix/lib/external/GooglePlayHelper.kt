package se.belleto.calritix.lib.external

import androidx.fragment.app.FragmentActivity

/** Opens the app's pages in Google Play, in the browser when the store app is missing. */
object GooglePlayHelper {

    /** Opens the store page at [url]; [choiceDialogTag] tags the dialog shown when nothing can open it. */
    fun openGooglePlay(activity: FragmentActivity, url: String, choiceDialogTag: String) {
        WebBrowserUtil.openWebBrowser(url, activity, choiceDialogTag)
    }

    fun openPlayStoreUrl(activity: FragmentActivity, url: String, choiceDialogTag: String) =
        openGooglePlay(activity, url, choiceDialogTag)

    /** Opens the store listing of the app [listingId]. */
    fun openListing(activity: FragmentActivity, listingId: String, choiceDialogTag: String) {
        openGooglePlay(activity, "https://play.google.com/store/apps/details?id=$listingId", choiceDialogTag)
    }
}
