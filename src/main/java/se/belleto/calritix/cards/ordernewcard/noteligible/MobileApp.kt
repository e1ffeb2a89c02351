package se.belleto.calritix.cards.ordernewcard.noteligible

import android.content.Intent
import android.net.Uri

/** The bank's page where a new account is opened. */
const val URL_SELECT_ACCOUNT_TYPE = "https://www.belleto.example/privat/konton/oppna-konto.html"

/** The bank's page of the signing orders waiting for the customer. */
const val URL_SIGNING_ORDER_BOX = "https://www.belleto.example/privat/att-signera.html"

/** Links to the bank's pages, opened outside the app. */
object MobileApp {
    fun openMaxLink(url: String): Intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
}
