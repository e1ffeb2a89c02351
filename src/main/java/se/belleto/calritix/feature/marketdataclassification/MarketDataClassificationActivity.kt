/*
 * Hosts the market data classification form: it clears the title and, on a fresh start, places one
 * MarketDataClassificationFragment in the fragment container.
 */
package se.belleto.calritix.feature.marketdataclassification

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.commit
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.savingsinvestments.extensions.clearTitle

class MarketDataClassificationActivity() : BaseActivity(R.layout.activity_market_data_classification) {
    private val fragmentLifecycleCallback = object : FragmentManager.FragmentLifecycleCallbacks() {}

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        clearTitle()
        supportFragmentManager.registerFragmentLifecycleCallbacks(fragmentLifecycleCallback, false)
        // A null bundle means a first start. After recreation, the fragment manager restores the
        // existing fragment, so adding it again would stack a second copy.
        if (bundle == null) {
            supportFragmentManager.commit {
                setReorderingAllowed(true)
                add(R.id.fragment_container_view, MarketDataClassificationFragment())
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        supportFragmentManager.unregisterFragmentLifecycleCallbacks(fragmentLifecycleCallback)
    }
}
