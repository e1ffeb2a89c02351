package se.belleto.calritix.feature.savingsinvestments.common.extensions

import android.app.Activity

/** What a submenu needs of the screen it sits on: the activity to leave and the analytics screen name. */
interface SubmenuSetup {
    val activity: Activity
    val screenName: String? get() = null
}
