package se.belleto.calritix.core.navigation

import android.content.Context
import android.content.Intent

object CustomerServiceNavigation {

    const val CUSTOMER_SERVICE_ACTIVITY = "se.belleto.calritix.customerservice.CustomerServiceActivity"

    @JvmStatic
    fun createIntent(context: Context): Intent = Navigator.createIntent(context, CUSTOMER_SERVICE_ACTIVITY)

    @JvmStatic
    fun customerServiceIntent(context: Context): Intent = createIntent(context)
}
