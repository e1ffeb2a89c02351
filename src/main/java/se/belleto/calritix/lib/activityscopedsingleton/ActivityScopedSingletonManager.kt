package se.belleto.calritix.lib.activityscopedsingleton

import android.app.Activity
import java.util.UUID
import java.util.WeakHashMap

/**
 * Objects shared by the screens of one activity: each activity gets its own [CacheSet], which goes
 * when the activity does.
 */
object ActivityScopedSingletonManager {

    /** The singletons of one activity, by key. */
    class CacheSet {
        val singletons: MutableMap<String, Any> = HashMap()
    }

    private val cacheSets = WeakHashMap<Activity, CacheSet>()

    /** Sets kept across the recreation of their activity, by the key saved in its state. */
    private val retained = HashMap<String, CacheSet>()

    @Synchronized
    fun getCacheSet(activity: Activity): CacheSet? = cacheSets.getOrPut(activity) { CacheSet() }

    /** Keeps the set of [activity] for its next instance; returns the key to restore it by. */
    @Synchronized
    fun retain(activity: Activity): String? = cacheSets[activity]?.let { set ->
        retained.values.removeAll { it === set }
        UUID.randomUUID().toString().also { retained[it] = set }
    }

    /** Gives [activity] the set kept under [key]. */
    @Synchronized
    fun restore(activity: Activity, key: String) {
        retained.remove(key)?.let { cacheSets[activity] = it }
    }

    @Synchronized
    fun remove(activity: Activity) {
        cacheSets.remove(activity)?.let { set ->
            if (activity.isFinishing) retained.values.removeAll { it === set }
        }
    }
}
