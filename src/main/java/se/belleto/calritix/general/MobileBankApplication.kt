package se.belleto.calritix.general

import android.app.Application
import se.belleto.calritix.FlavoredAppConfig
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.config.AppConfigStore

/**
 * The app's process: makes the application context and the build's config known to the core
 * before any screen starts, and starts the AppDynamics agent's watch of the consent.
 */
class MobileBankApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        ApplicationContext.context = this
        AppConfigStore.current = FlavoredAppConfig()
        // Touching the object starts its watch of the performance-tracking consent.
        AppDynamics
    }
}
