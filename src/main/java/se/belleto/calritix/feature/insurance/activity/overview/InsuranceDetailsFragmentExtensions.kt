package se.belleto.calritix.feature.insurance.activity.overview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.Navigation
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.model.Coverage
import se.belleto.calritix.feature.insurance.service.InsuranceDetailsResponse
import se.belleto.calritix.lib.external.WebBrowserUtil

/** Opens [url] (a page of the bank) in the browser; nothing happens without a url. */
internal fun Context.openWebPage(url: String?) {
    WebBrowserUtil.openWebBrowser(url, this as? FragmentActivity)
}

/** Opens the page of [cover] of an insurance: the kind of damage, its amount and deductible, and what it means. */
internal fun Context.showType(cover: InsuranceDetailsResponse.Cover) {
    val activity = this as? FragmentActivity ?: return
    Navigation.findNavController(activity, R.id.insuranceNavHost).navigate(
        InsuranceDetailsFragmentDirections.ToDetailsCoverageFragment(
            Coverage(title = cover.type, text = cover.description, amount = cover.amount, deductible = cover.deductible)
        )
    )
}

/**
 * Lets the customer pick which of the insurance's documents to open, its terms ([addendum]) or the insurance
 * guide ([guide]), and opens it in the browser; with one of them only, that one is opened.
 */
internal fun Activity.pickOpenDocument(addendum: String?, guide: String?) {
    val documents = listOfNotNull(
        addendum?.let { getString(R.string.sni_insurance_detail_document_terms) to it },
        guide?.let { getString(R.string.sni_insurance_detail_document_guide) to it }
    )
    when (documents.size) {
        0 -> Unit
        1 -> openWebPage(documents[0].second)
        else -> AlertDialog.Builder(this)
            .setTitle(R.string.sni_insurance_detail_documents)
            .setItems(documents.map { it.first }.toTypedArray()) { _, which -> openWebPage(documents[which].second) }
            .show()
    }
}

/** Opens the bank's page where the customer reports a damage. */
internal fun Fragment.openReportDamage(reportDamage: InsuranceDetailsResponse.ReportDamageLink) {
    context?.openWebPage(reportDamage.href)
}

/** Calls the bank's insurance customer service. */
internal fun Fragment.openTelephone() {
    startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.health_life_insurance_customer_service_phone_number))))
}
