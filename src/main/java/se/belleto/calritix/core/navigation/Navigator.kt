package se.belleto.calritix.core.navigation

import android.content.Context
import android.content.Intent

/**
 * Creates intents for activities named by class name, so a screen can start another part's
 * activity without depending on its class.
 */
object Navigator {

    /** An intent for the activity [className] of this app. */
    @JvmStatic
    fun createIntent(context: Context, className: String): Intent =
        Intent().setClassName(context, className)

    @JvmStatic
    fun intentFor(context: Context, className: String): Intent = createIntent(context, className)

    @JvmStatic
    fun getNavigationIntent(context: Context, className: String): Intent = createIntent(context, className)

    fun generateIntent(context: Context, activityClassName: String): Intent = createIntent(context, activityClassName)

    /** The renaming of an account, in the activity [className]. */
    fun getAccountNameIntent(context: Context, className: String): Intent = createIntent(context, className)
}
