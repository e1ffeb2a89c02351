package se.belleto.calritix.core.services

import android.content.Context
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.config.AppConfig

/**
 * The developer settings of a debug build ("DebugPrefs"): server overrides and debug switches.
 * Release builds have none ([getInstance] is null).
 */
class DebugPrefsService private constructor(context: Context) {
    private val prefs = context.getSharedPreferences("DebugPrefs", Context.MODE_PRIVATE)

    var enabled: Boolean
        get() = prefs.getBoolean("enabled", false)
        set(value) = prefs.edit().putBoolean("enabled", value).apply()

    val webServer: String? get() = prefs.getString("webServer", null)

    val webEnvironment: String? get() = prefs.getString("webEnvironment", null)

    fun hostOverride(): String? = prefs.getString("hostOverride", null)

    fun machineSlotOverride(): String? = prefs.getString("machineSlotOverride", null)

    fun useFeatureFlagServer(): Boolean = prefs.getBoolean("useFeatureFlagServer", true)

    fun isDebugInfoVisible(): Boolean = prefs.getBoolean("debugInfoVisible", false)

    fun setDebugLoginConsentMessageOverride(value: Boolean) =
        prefs.edit().putBoolean("debugLoginConsentMessageOverride", value).apply()

    /** The personal id of the test user last picked in the debug user picker, for the quick login. */
    fun setQuickLoginPersonalId(personalId: String) =
        prefs.edit().putString("quickLoginPersonalId", personalId).apply()

    companion object {
        private val service by lazy { DebugPrefsService(ApplicationContext.context) }

        @JvmStatic
        fun getInstance(): DebugPrefsService? = if (AppConfig.isDebugBuild) service else null

        @JvmStatic
        fun instance(): DebugPrefsService? = getInstance()

        @JvmStatic
        fun get(): DebugPrefsService? = getInstance()

        /** True in a debug build whose debug settings are switched on. */
        @JvmStatic
        fun isDebugSwitchOn(): Boolean = getInstance()?.enabled == true

        fun isDebugEnabled(): Boolean = isDebugSwitchOn()
    }
}
