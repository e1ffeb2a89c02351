/*
 * Carries the Service to a service's page as a Parcelable under "service" and reads it back.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.services

import android.os.Build
import android.os.Bundle
import androidx.navigation.NavArgs
import se.belleto.calritix.feature.savingsinvestments.securities.services.ui.Service

/** The arguments of [ServiceDetailFragment]: the service to show and order. */
data class ServiceDetailFragmentArgs(val service: Service) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply { putParcelable("service", service) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ServiceDetailFragmentArgs {
            // The class loader is set so the Parcelable Service can be unmarshalled.
            bundle.classLoader = ServiceDetailFragmentArgs::class.java.classLoader
            // API 33 and up use the typed getParcelable, older versions the deprecated form; a
            // missing service throws IllegalArgumentException.
            val service = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getParcelable("service", Service::class.java)
            } else {
                @Suppress("DEPRECATION") bundle.getParcelable("service")
            } ?: throw IllegalArgumentException("Argument \"service\" is missing and does not have an android:defaultValue")
            return ServiceDetailFragmentArgs(service)
        }
    }
}
