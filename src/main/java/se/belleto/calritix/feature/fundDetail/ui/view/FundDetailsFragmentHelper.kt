package se.belleto.calritix.feature.fundDetail.ui.view

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment

/** What the fund page does outside its own screen. */
object FundDetailsFragmentHelper {

    /** Opens the document at [url] (a fact sheet, a brochure) in the app that shows PDFs, the browser where there is none. */
    suspend fun openPdf(fragment: Fragment, url: String, context: Context) {
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "application/pdf")
        try {
            fragment.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }
}
