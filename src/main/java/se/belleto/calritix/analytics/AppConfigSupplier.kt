package se.belleto.calritix.analytics

import se.sparbankerna.calritix.R
import se.belleto.calritix.general.MobileBankApplication

/** Mode 0 supplies the current configuration, any other mode whether landscape mode is allowed. */
class AppConfigSupplier(
    @JvmField val application: MobileBankApplication,
    @JvmField val mode: Int
) : Function0<Any> {

    override fun invoke(): Any {
        // Callers must cast the result themselves: Configuration for mode 0, Boolean otherwise.
        when (mode) {
            0 -> {
                return application.resources.configuration
            }
            else -> {
                // Read from the resource each call, so the value follows the active resource
                // configuration.
                return application.resources.getBoolean(R.bool.isLandscapeModeAllowed)
            }
        }
    }
}
