package se.belleto.calritix.feature.cadconsent

import android.os.Bundle
import androidx.core.os.bundleOf
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.lib.cadconsent.model.ConsentTypeEnum

class CadConsentActivity : BaseActivity(0) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_cad_consent_layout)
        onBackPressedDispatcher.addCallback(this, CadConsentActivityOnCreateCallback(this))

        val cadConsentType  = intent.getStringExtra("cadConsentType")
        val cadConsent = intent.getStringExtra("cadConsent")

        // Only PROFILING_TRANSACTION_DATA opens CadConsentFragment; any other type, including a
        // missing extra, opens the digital-activity fragment. Both get the same "cadConsent" text,
        // which may be null.
        val fragment = if (cadConsentType == ConsentTypeEnum.PROFILING_TRANSACTION_DATA.type) {
            CadConsentFragment().also { it.arguments = bundleOf("cadConsent" to cadConsent, "cadConsentType" to cadConsentType) }
        } else {
            CadDigitalActivityConsentFragment().also {
                it.arguments = bundleOf("cadConsent" to cadConsent, "cadConsentType" to ConsentTypeEnum.PROFILING_DIGITAL_ACTIVITY_DATA.type)
            }
        }

        val transaction = supportFragmentManager.beginTransaction()
        // Either fragment is tagged with CadConsentFragment's class name, so a lookup by that tag
        // finds whichever one is shown. This runs on every onCreate and replaces any restored
        // fragment.
        transaction.replace(
            R.id.fragment_cad_message_layout,
            fragment,
            CadConsentFragment::class.java.name
        )
        transaction.commit()
    }
}
