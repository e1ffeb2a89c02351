package se.belleto.calritix.core.navigation.login

import android.content.Context
import android.content.Intent
import se.belleto.calritix.core.navigation.Navigator

const val SLIM_LOGIN_ACTIVITY = "se.belleto.calritix.feature.login.SlimLoginActivity"

/** The SlimLoginActivityArgs extra of a login intent. */
const val EXTRA_SLIM_LOGIN_ACTIVITY_ARGS = "SlimLoginActivityArgs"

/** The intent to start once the login has succeeded. */
const val EXTRA_SUCCESS_INTENT = "se.belleto.calritix.core.navigation.login.extraSuccessIntent"

/**
 * An intent for the slim login, showing [slimLoginInformation]; [successIntent] is the screen
 * that the login leads to.
 */
fun createLoginIntent(
    context: Context,
    slimLoginInformation: SlimLoginInformation?,
    successIntent: Intent?
): Intent = Navigator.createIntent(context, SLIM_LOGIN_ACTIVITY)
    .putExtra(EXTRA_SLIM_LOGIN_ACTIVITY_ARGS, SlimLoginActivityArgs(information = slimLoginInformation))
    .putExtra(EXTRA_SUCCESS_INTENT, successIntent)

fun loginIntent(context: Context, slimLoginInformation: SlimLoginInformation?, successIntent: Intent?) =
    createLoginIntent(context, slimLoginInformation, successIntent)

fun loginNavigation(context: Context, slimLoginInformation: SlimLoginInformation?, successIntent: Intent?) =
    createLoginIntent(context, slimLoginInformation, successIntent)
