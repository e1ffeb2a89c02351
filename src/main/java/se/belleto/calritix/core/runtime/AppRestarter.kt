package se.belleto.calritix.core.runtime

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import okhttp3.Request
import se.belleto.calritix.core.network.BelletoNetworkConfig
import se.belleto.calritix.core.network.OkHttpFireAndForgetNetworkCallback
import se.belleto.calritix.core.runtime.session.sessionStore

enum class AppRestartReason { NONE, INACTIVITY_LOGOUT, HAMBURGER_MENU_LOGOUT }

/** Why and when the app was restarted; handed to the launcher activity. */
@Parcelize
data class AppRestartMetadata(val restartReason: AppRestartReason, val restartedAt: Long) : Parcelable

/**
 * Starts the app over from its launcher activity in a fresh task. After a login that screen sees the
 * active session and goes on to the start screen.
 */
object AppRestarter {
    const val APP_RESTART_METADATA = "se.belleto.calritix.core.runtime.AppRestarter.appRestartMetadata"
    const val restartExtraKey = "se.belleto.calritix.core.runtime.AppRestarter.restart"
    private const val LAUNCHER = "se.belleto.calritix.feature.login.LoginActivity"

    /** Restarts with [extras] for the launcher; [intent], if given, is opened on top of it. */
    @JvmStatic
    @JvmOverloads
    fun restart(reason: AppRestartReason, extras: Bundle? = null, intent: Intent? = null) {
        val context = ApplicationContext.context
        val launcher = Intent().setClassName(context, LAUNCHER)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .putExtra(restartExtraKey, true)
            .putExtra(APP_RESTART_METADATA, AppRestartMetadata(reason, System.currentTimeMillis()))
        extras?.let { launcher.putExtras(it) }
        if (intent == null) context.startActivity(launcher) else context.startActivities(arrayOf(launcher, intent))
    }

    /** Restarts the current task, as after a failed login. */
    @JvmStatic
    fun restartCurrentTask() = restart(AppRestartReason.NONE)
}

/** Ends the session, at the server and here, and starts the app over at login. */
object AppLogoutHelper {
    @JvmStatic
    fun logout() {
        sessionStore.currentSession().token?.let { token ->
            val request = Request.Builder().url(BelletoNetworkConfig.resolve("session")).delete()
                .header("Authorization", "Bearer $token").build()
            BelletoNetworkConfig.okHttpClient().newCall(request).enqueue(OkHttpFireAndForgetNetworkCallback)
        }
        sessionStore.clear()
        AppRestarter.restart(AppRestartReason.NONE)
    }

    @JvmStatic
    fun logOut() = logout()
}
