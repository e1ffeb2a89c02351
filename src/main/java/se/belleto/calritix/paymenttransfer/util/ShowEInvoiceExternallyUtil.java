/*
 * Fills a raw HTML template with an e-invoice URL, a ticket value and the HTTP method, writes the
 * result to einvoice.html and opens it in an external viewer through a FileProvider URI. Each step
 * runs only if the one before produced a value. An empty URL or ticket, an empty template or a
 * failed save ends the call without an error.
 */
package se.belleto.calritix.paymenttransfer.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;
import java.nio.charset.StandardCharsets;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.util.ResourcesUtil;
import se.belleto.calritix.core.datamodels.HttpMethod;
import se.belleto.calritix.general.util.SaveFileToDiskManager;

/**
 * Used for displaying an einvoice in an external application.
 */
public class ShowEInvoiceExternallyUtil {

    public static final HttpMethod httpMethod = HttpMethod.POST;

    public static void openEInvoice(Context context, String url, String ticketValue) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(ticketValue) || httpMethod == null)
            return;

        // The template is decoded as ISO-8859-1, and emptyToNull turns an empty read into null so
        // the later null checks stop the flow.
        String htmlTemplate = ResourcesUtil.emptyToNull(ResourcesUtil.readRawResource(R.raw.einvoice_post, StandardCharsets.ISO_8859_1.name()));

        // url and ticketValue are substituted as plain text, so a '$' or '\' in them is copied
        // literally.
        String htmlRendered = htmlTemplate != null
                ? htmlTemplate.replace("einvoice_url", url)
                .replace("einvoice_ticket_value", ticketValue)
                .replaceAll("einvoice_method", httpMethod.name())
                : null;

        File eInvoiceFile = htmlRendered != null
                ? SaveFileToDiskManager.saveFile(context, "einvoice.html", htmlRendered)
                : null;

        if (eInvoiceFile != null) {
            Uri uri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authority), eInvoiceFile);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // The new-task flag allows starting from a context that is not an activity, and the
            // read grant lets the viewer open the app's file URI.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "text/html");
            context.startActivity(intent);
        }
    }
}
