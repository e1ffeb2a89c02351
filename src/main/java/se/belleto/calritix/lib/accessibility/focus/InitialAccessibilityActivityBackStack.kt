package se.belleto.calritix.lib.accessibility.focus

import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import java.util.WeakHashMap
import kotlin.reflect.KClass

/**
 * Moves the accessibility focus to the top of a screen when the customer comes back to it through
 * the back stack, so a screen reader starts again at its beginning instead of on a view of the
 * screen that was left. Applies to every fragment of [activity], or only to [fragmentClasses] when
 * some are given. Made in the activity's constructor: it hooks in when the activity is created.
 */
class InitialAccessibilityActivityBackStack(private val activity: FragmentActivity) {

    val fragmentClasses: MutableSet<KClass<out Fragment>> = mutableSetOf()

    private val shown = WeakHashMap<Fragment, Boolean>()

    private val callbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
            if (fragmentClasses.isNotEmpty() && f::class !in fragmentClasses) return
            // Only a view made again for a fragment shown before: the customer came back to it.
            if (shown.put(f, true) == null) return
            v.post { v.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null) }
        }
    }

    init {
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                activity.supportFragmentManager.registerFragmentLifecycleCallbacks(callbacks, true)
            }

            override fun onDestroy(owner: LifecycleOwner) {
                activity.supportFragmentManager.unregisterFragmentLifecycleCallbacks(callbacks)
            }
        })
    }
}
