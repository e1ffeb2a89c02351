/*
 * Builds the navigation action from the services' list to a service's page, carrying the Service
 * as that page's argument bundle.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.services

import android.os.Bundle
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.securities.services.ui.Service

class ExtraServicesFragmentDirections private constructor() {

    private data class ToServiceDetailFragment(val service: Service) : NavDirections {
        override val actionId: Int
            get() = R.id.toServiceDetailFragment

        /**
         * Built through ServiceDetailFragmentArgs, so the key matches what its fromBundle reads.
         */
        override val arguments: Bundle
            get() = ServiceDetailFragmentArgs(service).toBundle()
    }

    companion object {
        fun toServiceDetailFragment(service: Service): NavDirections = ToServiceDetailFragment(service)
    }
}
