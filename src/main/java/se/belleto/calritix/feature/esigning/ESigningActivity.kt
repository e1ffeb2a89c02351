package se.belleto.calritix.feature.esigning

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.content.IntentCompat
import androidx.navigation.fragment.NavHostFragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.HttpMethod
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.navigation.ESigningNavigation
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.feature.esigning.viewmodel.getOrderDataCache

/**
 * Hosts the e-signing of agreements that [ESigningNavigation] starts: the order of its signing link,
 * or, opened without one (the deep link), the customer's agreements awaiting signing. It ends with
 * RESULT_OK and the bank's confirmation ("resultConfirmationResponse") once the customer has signed.
 */
class ESigningActivity : BaseActivity(R.layout.activity_e_signing) {

    override val shouldShowAppBar: Boolean get() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val cache = getOrderDataCache(this)
        if (savedInstanceState == null) {
            val link = IntentCompat.getParcelableExtra(intent, ESigningNavigation.EXTRA_SIGNING_LINK, Link::class.java)
            val navHost = supportFragmentManager.findFragmentById(R.id.eSigningNavHost) as NavHostFragment
            navHost.navController.setGraph(
                R.navigation.nav_graph_e_signing,
                EDocumentSigningStepFragmentArgs(
                    link = link ?: Link(HttpMethod.GET, OPEN_AGREEMENTS),
                    isProductFlow = link != null
                ).toBundle()
            )
        }
        cache.signingFinished.observe(this) { finished -> if (finished == true) finish() }
    }

    override fun finish() {
        getOrderDataCache(this).signingState.value?.let { confirmation ->
            setResult(Activity.RESULT_OK, Intent().putExtra(RESULT_CONFIRMATION_RESPONSE, confirmation))
        }
        super.finish()
    }

    companion object {
        const val RESULT_CONFIRMATION_RESPONSE = "resultConfirmationResponse"

        /** The customer's agreements awaiting signing, when no order is named. */
        const val OPEN_AGREEMENTS = "v5/signing/edocument/registered"
    }
}
