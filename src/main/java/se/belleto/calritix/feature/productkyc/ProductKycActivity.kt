/*
 * Hosts the product KYC navigation graph and picks its start fragment with a feature flag. The
 * KycSteps object is read from the launching intent. When the flag is on, the graph starts at
 * productKycFragment2 and the steps are handed over as a start argument. When it is off, the graph
 * starts at productKycFragment with no arguments. That fragment reads the steps from this
 * activity's intent on its own.
 */
package se.belleto.calritix.feature.productkyc

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.fragment.NavHostFragment
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.productKyc.KycSteps
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.feature.paymenttransfer.account.recipient.IntentParcelableExtras
import se.belleto.calritix.lib.kyclib.KycListener

internal class ProductKycActivity : BaseActivity(R.layout.nav_host_product_kyc), KycListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_product_kyc) as NavHostFragment
        val navController = navHostFragment.navController
        val navGraph = navController.navInflater.inflate(R.navigation.nav_graph_product_kyc)
        // On API 33 and newer, the extra is read through the shared helper. Older versions use the
        // untyped getParcelableExtra with the "kycTitle" key. A missing extra gives null steps.
        val kycSteps = (
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                IntentParcelableExtras.getKycStepsExtra(intent) as Parcelable?
            } else {
                intent.getParcelableExtra<Parcelable>("kycTitle")
            }
            ) as KycSteps?
        val fragmentParams: Bundle?

        if (featureFlags.isEnabled("AMLDOB_udf_pattern")) {
            navGraph.setStartDestination(R.id.productKycFragment2)
            // Stored the same way generated navigation arguments are
            fragmentParams = Bundle().apply {
                // The put call is chosen by whether KycSteps implements Parcelable or
                // Serializable. If it implements neither, the bundle is left empty.
                if (Parcelable::class.java.isAssignableFrom(KycSteps::class.java)) {
                    putParcelable("kycSteps", kycSteps)
                } else if (Serializable::class.java.isAssignableFrom(KycSteps::class.java)) {
                    putSerializable("kycSteps", kycSteps as Serializable?)
                }
            }
        } else {
            navGraph.setStartDestination(R.id.productKycFragment)
            // The fallback fragment takes no navigation arguments because it reads the steps from
            // the activity intent itself.
            fragmentParams = null
        }
        // Setting the graph with arguments passes fragmentParams to the start destination chosen
        // above.
        navController.setGraph(navGraph, fragmentParams)
    }
}
