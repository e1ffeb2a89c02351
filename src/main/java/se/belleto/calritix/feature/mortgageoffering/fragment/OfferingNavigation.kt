package se.belleto.calritix.feature.mortgageoffering.fragment

import android.content.Intent
import androidx.core.net.toUri
import androidx.navigation.NavController

/** The bank's page for buying a home with a mortgage offer, in the browser. */
internal const val BUYING_NEW_ACCOMMODATION_URL = "https://mortgage.example/offer"

/** Opens the page of [BUYING_NEW_ACCOMMODATION_URL] from the buying-a-new-home screen. */
internal fun NavController.navigateToBuyingNewAccommodationWithProperty() =
    context.startActivity(
        Intent(Intent.ACTION_VIEW, BUYING_NEW_ACCOMMODATION_URL.toUri()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    )
