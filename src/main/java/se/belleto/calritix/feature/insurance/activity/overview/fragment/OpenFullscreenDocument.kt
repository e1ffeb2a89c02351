package se.belleto.calritix.feature.insurance.activity.overview.fragment

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment

/**
 * Opens a product's document at [url] (for the unemployment insurance's product page, its only caller): the
 * documents are the bank's PDFs, opened in the browser as the other product pages open theirs.
 */
internal fun Fragment.openFullscreenDocument(url: String) {
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}
