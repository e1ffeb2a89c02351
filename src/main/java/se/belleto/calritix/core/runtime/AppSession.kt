package se.belleto.calritix.core.runtime

import se.belleto.calritix.core.featureflags.FeatureFlag

/**
 * What the app learned before login and keeps for the life of the process: the feature flags
 * fetched at start, the personal numbers remembered on this device, and the pre-login answers.
 */
object AppSession {
    var flags: List<FeatureFlag>? = null

    var personalNumbers: List<String>? = null

    /** True when the pre-login state above was restored rather than fetched in this process. */
    var isSessionRestored: Boolean = false

    /** Pre-login answers by name. */
    var cache: MutableMap<String, Any>? = null

    fun clear() {
        personalNumbers = null
        isSessionRestored = false
        cache = null
    }
}
