package se.belleto.calritix.general

import android.content.Context
import android.content.SharedPreferences
import se.belleto.calritix.core.runtime.ApplicationContext

/**
 * What the older screens keep for the app's run: the messages the customer has closed, and the
 * app's stored preferences.
 */
class Session private constructor() {

    /** Tags of the messages closed during this run. */
    val dismissedMessages: MutableSet<String> = HashSet()

    /** Names of the screens shown during this run. */
    val previousScreens: MutableList<String> = ArrayList()

    val preferences: SharedPreferences
        get() = ApplicationContext.context.getSharedPreferences("session", Context.MODE_PRIVATE)

    companion object {
        private val instance = Session()

        @JvmStatic
        fun getInstance(): Session = instance
    }
}
