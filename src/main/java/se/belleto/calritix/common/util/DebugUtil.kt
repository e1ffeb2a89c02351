/*
 * Builds one long toast of debug details: the session key name (wrapped with the user name when
 * one is set), the top activity's short name, each AwesomeFragment in the given manager with its
 * child fragments, and the current server host. Each detail becomes one entry, and the entries are
 * joined by blank lines.
 */
package se.belleto.calritix.common.util

import android.app.ActivityManager
import android.content.Context
import android.widget.Toast

import androidx.fragment.app.FragmentManager

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.core.network.BelletoNetworkConfig
import se.belleto.calritix.core.runtime.session.sessionStore

fun showDebugInfo(context: Context, fragmentManager: FragmentManager) {

    val lines = ArrayList<String>()

    val userName = sessionStore.blockingCurrent().userName
    var sessionInfo = sessionStore.blockingCurrent().key.name
    if (userName != null) {
        sessionInfo = context.getString(R.string.debug_logged_in_user, userName, sessionInfo)
    }
    lines.add(sessionInfo)

    // The activity entry is added only when the service, the task and its top activity all exist.
    // Keeping the last dot-separated segment leaves the bare class name, so ".ui.MainActivity"
    // becomes "MainActivity".
    val activityManager = (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)
    activityManager?.getRunningTasks(1)
            ?.firstOrNull()
            ?.topActivity
            ?.shortClassName
            ?.split('.')
            ?.last()
            ?.let {
                lines.add(context.getString(R.string.debug_logged_in_current_activity, it))
            }

    // Class names of the child fragments of each AwesomeFragment
    val awesomeFragments = HashMap<String, Set<String>>()
    for (fragment in fragmentManager.fragments) {
        if (fragment is AwesomeFragment) {
            // Keyed by simple class name, so two AwesomeFragments of the same class give one
            // entry, with the later one overwriting. Duplicate child names collapse in the set.
            awesomeFragments[fragment.javaClass.simpleName] =
                    fragment.childFragmentManager.fragments.map { it.javaClass.simpleName }.toSet()
        }
    }

    val fragmentInfo = StringBuilder()
    awesomeFragments
            .forEach {
                if (fragmentInfo.isNotEmpty()) {
                    fragmentInfo.append("\n")
                }
                fragmentInfo.append(it.key)
                it.value.forEach {
                    fragmentInfo.append("\n")
                    fragmentInfo.append(" - ")
                    fragmentInfo.append(it)
                }
            }

    // The fragments entry is left out when no AwesomeFragment is attached.
    if (fragmentInfo.isNotEmpty()) {
        lines.add(context.getString(R.string.debug_logged_in_current_fragments, fragmentInfo.toString()))
    }

    lines.add(context.getString(R.string.debug_logged_in_server, BelletoNetworkConfig.currentSettings().currentTdeExtension.host.replace(".tde.example", "")))

    val stringBuilder = StringBuilder()

    @Suppress("LoopToCallChain")
    for (line in lines) {
        if (stringBuilder.isNotEmpty()) {
            stringBuilder.append("\n\n")
        }

        stringBuilder.append(line)
    }

    Toast.makeText(context, stringBuilder.toString(), Toast.LENGTH_LONG).show()
}
