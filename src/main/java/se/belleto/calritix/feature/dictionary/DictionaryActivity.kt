/*
 * Hosts the dictionary navigation graph and reports a page view each time its destination changes.
 * onCreate inflates the nav host layout and then registers navListener on its NavController, and
 * onDestroy removes that listener before calling super. The listener maps each destination id to a
 * screen name. It reads a feature flag on every change and sends the name to exactly one of two
 * trackers.
 */
package se.belleto.calritix.feature.dictionary

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.model.AdobePage
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.lib.analytics.Analytics

class DictionaryActivity : BaseActivity(0) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.nav_host_dictionary)

        // If the host is missing or is not a NavHostFragment, the early return skips registration,
        // so no page views are tracked for this activity.
        val fragment = supportFragmentManager.findFragmentById(R.id.nav_host_dictionary) as? NavHostFragment ?: return
        fragment.navController.addOnDestinationChangedListener(navListener)
    }

    override fun onDestroy() {
        val fragment = supportFragmentManager.findFragmentById(R.id.nav_host_dictionary) as? NavHostFragment
        // The safe calls make removal a no-op when the host cannot be found.
        fragment?.navController?.removeOnDestinationChangedListener(navListener)

        super.onDestroy()
    }

    // region Private helpers

    private val navListener = NavController.OnDestinationChangedListener { _, destination, _ ->
        val v2Enabled = featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")
        // For example, opening the item screen yields "financial-dictionary/answer", and any id
        // other than the two listed falls back to the list's name.
        val screenName = when (destination.id) {
            R.id.dictionaryListFragment -> "financial-dictionary"
            R.id.dictionaryItemFragment -> "financial-dictionary/answer"
            else -> "financial-dictionary"
        }

        // The flag is read per destination change, so flipping it takes effect on the next
        // navigation without recreating the activity.
        if (v2Enabled) {
            AdobeTracker.trackPage(AdobePage(screenName))
        } else {
            Analytics.trackPage(screenName)
        }
    }

    // endregion

    companion object {

        fun start(context: Context) {
            val intent = Intent(context, DictionaryActivity::class.java)
            context.startActivity(intent)
        }
    }

}
