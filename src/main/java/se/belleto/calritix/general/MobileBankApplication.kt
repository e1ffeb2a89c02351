package se.belleto.calritix.general

import android.app.Application
import se.belleto.calritix.FlavoredAppConfig
import se.belleto.calritix.config.BankRuntimeConfig
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.runtime.config.BankConfigStore
import se.belleto.calritix.core.ui.menu.NavigationDrawerFragment
import se.belleto.calritix.customerservice.VirtualAssistantLifeCycleCallback

/** The app's Application: sets up the core framework before any screen starts. */
open class MobileBankApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        ApplicationContext.context = this
        AppConfigStore.current = FlavoredAppConfig()
        BankConfigStore.current = BankRuntimeConfig()
        NavigationDrawerFragment.mainMenuFactory = PrivateMainMenuFactory()
        // Touching the object starts its watch of the performance-tracking consent.
        AppDynamics
        registerActivityLifecycleCallbacks(VirtualAssistantLifeCycleCallback())
    }
}
