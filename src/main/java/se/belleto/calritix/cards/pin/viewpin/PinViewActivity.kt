/*
 * Starts the PIN viewing flow by reading a PinConfig from the launching intent and, when one is
 * present, installing the PIN-view navigation graph with it as the pinConfig argument.
 */
package se.belleto.calritix.cards.pin.viewpin

import android.os.Build
import android.os.Bundle
import androidx.core.os.bundleOf
import compat.BundleParcelReader
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.cards.model.PinConfig
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.extensions.findNavController

internal class PinViewActivity : BaseActivity(R.layout.nav_host_pin_view) {

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // API 33 and later go through BundleParcelReader; older versions use the deprecated
        // getParcelableExtra, which the suppression on onCreate covers.
        val pinConfig: PinConfig? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            BundleParcelReader.readParcelable(intent)
        } else {
            intent.getParcelableExtra("se.belleto.calritix.core.navigation.CardsNavigation.extraPinCodeType")
        }

        // Without a config, no graph is set here.
        if (pinConfig != null) {
            findNavController(R.id.nav_host_pin_view)?.setGraph(
                R.navigation.nav_graph_pin_view,
                bundleOf("pinConfig" to pinConfig)
            )
        }
    }
}
