package se.belleto.calritix.lib.activityscopedsingleton

import android.app.Activity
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

    @Synchronized
    fun getCacheSet(activity: Activity): CacheSet? = cacheSets.getOrPut(activity) { CacheSet() }
}
