/*
 * Opens an Aktiellt landing page in one of two ways. With an access token, it fills a raw HTML
 * template with the token and a resource query, saves the result as a file and hands it to a
 * viewer app through a FileProvider URI. Without a token, it opens a configured URL in the web
 * browser. The browser is used only when auth is null; if the template cannot be read or the file
 * cannot be saved, openAktiellt returns without opening anything.
 */
package se.belleto.calritix.feature.savingsinvestments.common.util

import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import java.io.File
import java.nio.charset.StandardCharsets
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.general.util.SaveFileToDiskManager
import se.belleto.calritix.lib.external.WebBrowserUtil

public object AktielltUtil {
    public fun openAktiellt(auth: String?, activity: FragmentActivity, landingPage: AktielltLandingPage) {
        if (auth != null) {
            var html: String? = null
            // The template is decoded as ISO-8859-1, and emptyToNull turns an empty read into
            // null, which skips the page.
            val rawTemplate: String? = ResourcesUtil.readRawResource(R.raw.aktiellt_post, StandardCharsets.ISO_8859_1.name())
            val template: String? = ResourcesUtil.emptyToNull(rawTemplate)
            if (template != null) {
                // Every occurrence of the placeholder gets the token, inserted as-is.
                val templateWithToken: String = template.replace("aktiellt_access_token", auth)
                // Every match is replaced: START_PAGE removes the placeholder, and
                // INVESTMENT_STRATEGY turns it into "?resourceId=102".
                val resourceIdPlaceholder = Regex("resource_id")
                val resourceQuery = when (landingPage) {
                    AktielltLandingPage.INVESTMENT_STRATEGY -> "?resourceId=102"
                    AktielltLandingPage.START_PAGE -> ""
                }
                html = resourceIdPlaceholder.replace(templateWithToken, resourceQuery)
            }
            if (html == null) {
                return
            }
            val htmlFile: File? = SaveFileToDiskManager.saveFile(activity, "aktiellt.html", html)
            if (htmlFile == null) {
                return
            }
            // The authority must belong to a FileProvider whose paths cover the directory saveFile
            // wrote to, otherwise getUriForFile throws.
            val uriForFile: Uri = FileProvider.getUriForFile(activity, activity.getString(R.string.file_provider_authority), htmlFile)
            val intent = Intent()
            intent.setAction(Intent.ACTION_VIEW)
            // FLAG_GRANT_READ_URI_PERMISSION lets the viewing app read the FileProvider URI.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(uriForFile, "text/html")
            activity.startActivity(intent)
            return
        }
        openAktielltInBrowser(activity, landingPage)
    }

    /**
     * Opens the page's configured URL without passing any token.
     */
    public fun openAktielltInBrowser(activity: FragmentActivity, landingPage: AktielltLandingPage) {
        WebBrowserUtil.openWebBrowser(when (landingPage) {
            AktielltLandingPage.INVESTMENT_STRATEGY -> {
                ResourcesUtil.getString(R.string.sni_aktiellt_url)
            }
            AktielltLandingPage.START_PAGE -> {
                ResourcesUtil.getString(R.string.sni_aktiellt_home_url)
            }
        }, activity)
    }

}
