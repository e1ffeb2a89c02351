// Stand-in for the device's part in an app's own language (Android 13's per-app language), and the Swedish phone
// every test and the start command run on. Registered for all of them: the shadow in
// src/test/resources/robolectric.properties, the configurer in META-INF/services.
package device

import android.app.Activity
import android.app.ActivityThread
import android.app.LocaleManager
import android.content.res.Configuration
import android.content.res.Resources
import android.os.LocaleList
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.Resetter
import org.robolectric.pluginapi.config.GlobalConfigProvider
import org.robolectric.plugins.ConfigConfigurer
import org.robolectric.plugins.PackagePropertiesLoader
import org.robolectric.shadows.ShadowLocaleManager
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.inject.Supersedes

/**
 * The app's language as a phone applies it (Robolectric's own stand-in only records it): the app's resources and
 * default locale take the chosen language (none chosen: the device's), and, where that changes the language, each of
 * the app's activities is created again in it. The device's own language (`Resources.getSystem()`) stays as it is.
 */
@Implements(value = LocaleManager::class, minSdk = 33)
class AppLocaleManager : ShadowLocaleManager() {
    @Implementation
    override fun setApplicationLocales(packageName: String, locales: LocaleList) {
        super.setApplicationLocales(packageName, locales)
        val resources = RuntimeEnvironment.getApplication().resources
        val config = Configuration(resources.configuration)
        config.setLocales(if (locales.isEmpty) Resources.getSystem().configuration.locales else locales)
        // The language shown already: no change.
        if (config.locales == resources.configuration.locales) return
        resources.updateConfiguration(config, resources.displayMetrics)
        LocaleList.setDefault(config.locales)
        ReflectionHelpers.getField<Map<*, *>>(ActivityThread.currentActivityThread(), "mActivities").values
            .mapNotNull { ReflectionHelpers.getField<Activity?>(it, "activity") }
            .forEach { it.recreate() }
    }

    companion object {
        /** Each test starts with no language chosen. */
        @JvmStatic
        @Resetter
        fun resetLocales() = ShadowLocaleManager.reset()
    }
}

/** Robolectric's configuration, on a Swedish phone (sv-SE) wherever a test's qualifiers name no language. */
@Supersedes(ConfigConfigurer::class)
class SwedishPhoneConfigurer(loader: PackagePropertiesLoader, global: GlobalConfigProvider) : ConfigConfigurer(loader, global) {
    override fun merge(parentConfig: Config, childConfig: Config): Config {
        val config = super.merge(parentConfig, childConfig)
        val qualifiers = config.qualifiers
        if (qualifiers.split('-', ' ', '+').any { it.length == 2 && it.all(Char::isLowerCase) }) return config
        return Config.Builder(config).setQualifiers(if (qualifiers.isEmpty()) "sv-rSE" else "sv-rSE-$qualifiers").build()
    }
}
