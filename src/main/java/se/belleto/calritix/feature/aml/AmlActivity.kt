/*
 * Routes the AML entry either straight into the hybrid flow, when the banner-flow extra is set, or
 * to the nav_host_aml_message layout otherwise, and finishes with RESULT_OK once the hybrid flow
 * reports success.
 */
package se.belleto.calritix.feature.aml

import android.app.Activity
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.AmlNavigator
import se.belleto.calritix.core.ui.BaseActivity

internal class AmlActivity : BaseActivity(0) {

    /**
     * Only RESULT_OK is acted on; any other result code leaves this activity as it is.
     */
    private val resultLauncher = registerForActivityResult(StartActivityForResult()) {
        when (it.resultCode) {
            Activity.RESULT_OK -> {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val isBannerFlow = intent.getBooleanExtra("se.belleto.calritix.feature.aml.AmlActivity.extraIsBannerFlow", false)

        if (isBannerFlow) {
            // Launching only when there is no saved state keeps a recreated activity from starting
            // the flow a second time.
            if (savedInstanceState == null) resultLauncher.launch(
                AmlNavigator.createHybridIntent(this).apply {
                    putExtra("se.belleto.calritix.feature.aml.AmlActivity.extraIsBannerFlow", true)
                }
            )
        }
        else {
            setContentView(R.layout.nav_host_aml_message)
        }
    }
}
