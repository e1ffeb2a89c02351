package se.belleto.calritix.core.navigation

import android.content.Context
import android.content.Intent

const val SALES_AND_SERVICES_ACTIVITY = "se.belleto.calritix.feature.salesandservices.SalesAndServicesActivity"

/** The sales and services; the extras "type" and "subType" pick the service to start in. */
fun getSalesAndServicesIntent(context: Context): Intent = Navigator.createIntent(context, SALES_AND_SERVICES_ACTIVITY)

object SalesAndServicesNavigation {

    fun generateIntent(context: Context): Intent = getSalesAndServicesIntent(context)
}

/** The sales and services from a screen of the app (customer service's appointment booking adds the service's extras). */
fun Context.salesAndServicesIntent(): Intent = getSalesAndServicesIntent(this)
