package se.belleto.calritix.core.featureflags

/**
 * Holds the flag values the flag server returned (filled before and at login). A flag the server
 * has not named is off.
 */
class FeatureFlagStore {
    private val values = java.util.concurrent.ConcurrentHashMap<String, Boolean>()

    fun isEnabled(key: String): Boolean = values[key] == true

    fun isDisabled(key: String): Boolean = !isEnabled(key)

    fun isActive(key: String): Boolean = isEnabled(key)

    fun isFlagEnabled(key: String): Boolean = isEnabled(key)

    /** Replaces all values with [flags] (flag name to on/off). */
    fun update(flags: Map<String, Boolean>) {
        values.putAll(flags)
        values.keys.retainAll(flags.keys)
    }

    fun values(): Map<String, Boolean> = values.toMap()
}

/** The app's one flag store, read under three names by the callers. */
@JvmField
val featureFlags: FeatureFlagStore = FeatureFlagStore()

val featureFlagStore: FeatureFlagStore get() = featureFlags

val featureFlagStoreProvider: FeatureFlagStore get() = featureFlags

val flags: FeatureFlagStore get() = featureFlags
