package se.belleto.calritix.core.navigation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable

/** The start activity of the new navigation. */
const val MAIN_ACTIVITY = "se.belleto.calritix.feature.startpage.main.MainActivity"

/** The start activity of the old navigation. */
const val START_ACTIVITY = "se.belleto.calritix.oldstartpage.StartActivity"

/** The post-login flow, which routes the user on from the start activity after login. */
const val POST_LOGIN_ACTIVITY = "se.belleto.calritix.feature.postlogin.PostLoginActivity"

/** Action of a start activity intent that carries, in [EXTRA_START_ACTIVITY_INTENT], an intent to start next. */
const val ACTION_LAUNCH_VIA_START_ACTIVITY = "se.belleto.calritix.oldstartpage.actionLaunchViaStartActivity"
const val EXTRA_START_ACTIVITY_INTENT = "se.belleto.calritix.oldstartpage.extraStartActivityIntent"

/** The destination of the new navigation that [mainNavigationIntent] opens. */
const val EXTRA_MAIN_DESTINATION = "se.belleto.calritix.core.navigation.extraMainDestination"

/** An intent for the start activity of the new ([newNavigation]) or the old navigation. */
fun startActivityIntent(context: Context, newNavigation: Boolean): Intent =
    Navigator.createIntent(context, if (newNavigation) MAIN_ACTIVITY else START_ACTIVITY)

fun postLoginIntent(context: Context): Intent = Navigator.createIntent(context, POST_LOGIN_ACTIVITY)

fun startActivityNavigation(context: Context, newNavigation: Boolean): Intent =
    startActivityIntent(context, newNavigation)

fun getStartActivityIntent(context: Context, newStart: Boolean): Intent =
    startActivityIntent(context, newStart)

/** An intent for the old start activity, which then starts [intent]. */
fun Context.startActivityNavigation(intent: Intent): Intent =
    startActivityIntent(this, false)
        .setAction(ACTION_LAUNCH_VIA_START_ACTIVITY)
        .putExtra(EXTRA_START_ACTIVITY_INTENT, intent)

/** An intent for the new navigation's main activity, opening [destination] when given. */
fun mainNavigationIntent(context: Context, destination: Parcelable? = null): Intent =
    startActivityIntent(context, true).apply {
        if (destination != null) putExtra(EXTRA_MAIN_DESTINATION, destination)
    }

fun mainNavigation(context: Context, destination: Parcelable? = null): Intent =
    mainNavigationIntent(context, destination)

/**
 * The start activity intent for a session that is already active when the app is launched: the
 * launch [extras] (deep link, shortcut) go along, and [clearTask] makes it the task's only activity.
 */
fun getLaunchedActivityIntentWithPreloginArgs(
    context: Context,
    newNavigation: Boolean,
    clearTask: Boolean,
    extras: Bundle?
): Intent = startActivityIntent(context, newNavigation).apply {
    if (extras != null) putExtras(extras)
    if (clearTask) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
}

/** The start screen of the new ([newNavigation]) or the old navigation, where a screen sends the customer back to. */
fun createStartIntent(context: Context, newNavigation: Boolean): Intent = startActivityIntent(context, newNavigation)
