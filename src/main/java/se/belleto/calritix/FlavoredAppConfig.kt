/*
 * Fixes the app flavor to SPARBANKEN and returns that same field from getFlavor. The constructor
 * is declared to throw AppVariantException.
 */
package se.belleto.calritix

import se.belleto.calritix.core.runtime.config.AppFlavor
import se.belleto.calritix.core.runtime.config.AppVariantException
import se.belleto.calritix.general.PrivateAppConfig

class FlavoredAppConfig @Throws(AppVariantException::class) constructor() : PrivateAppConfig() {
    @JvmField
    val flavor: AppFlavor = AppFlavor.SPARBANKEN

    final override fun getFlavor(): AppFlavor {
        return flavor
    }
}
