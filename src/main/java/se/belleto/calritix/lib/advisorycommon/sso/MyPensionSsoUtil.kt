/*
 * Opens an HTML page that carries an access ticket: a raw template is filled in, saved to disk and
 * handed to an external viewer through a FileProvider URI.
 */
package se.belleto.calritix.lib.advisorycommon.sso

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import java.nio.charset.StandardCharsets
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.general.util.SaveFileToDiskManager

object MyPensionSsoUtil {

    /**
     * Launches MyPension with the given ticket as access token.
     */
    fun launchMyPension(context: Context, ticket: String) {
        // The template is read as ISO-8859-1; an empty resource becomes null and stops the launch,
        // otherwise the placeholder token is replaced by the ticket.
        val fileContent = ResourcesUtil.emptyToNull(
            ResourcesUtil.readRawResource(R.raw.mypension_post, StandardCharsets.ISO_8859_1.name())
        )?.replace("mypension_access_token", ticket)

        fileContent?.let { content ->
            SaveFileToDiskManager.saveFile(context, "mypension.html", content)
        }?.let { file ->
            val uri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authority), file)
            val intent = Intent().apply {
                action = Intent.ACTION_VIEW
                // NEW_TASK lets a non-activity context start the viewer, and the grant lets it
                // read the provider URI.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
                setDataAndType(uri, "text/html")
            }

            context.startActivity(intent)
        }
    }
}
