package se.belleto.calritix.settings.bankid

import android.os.Bundle
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.lib.deeplinks.DeepLink
import se.belleto.calritix.lib.deeplinks.DeepLinkParsingUtil
import se.belleto.calritix.settings.bankid.landing.BankIdLandingFragment

/**
 * The customer's Mobile BankID: the landing page, from which a BankID is ordered or extended. The
 * profile hub opens it on the order ("extraStartMobileBankIDSignup") or the extension
 * ("extraStartMobileBankIDExtendedUse"), and the deep link ExtendBankId on the extension.
 */
class BankIdActivity : BaseActivity(R.layout.settings_wrapper_layout) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.activity_frame_wrapper_layout, BankIdLandingFragment())
                .commit()
            when {
                intent.getBooleanExtra("extraStartMobileBankIDSignup", false) -> startOrder()
                intent.getBooleanExtra("extraStartMobileBankIDExtendedUse", false) ||
                    DeepLinkParsingUtil.parseDeepLink(intent) is DeepLink.ExtendBankId -> startExtend()
            }
        }
    }

    /** The order of a new Mobile BankID. */
    fun startOrder() = startIfInApp(ORDER_BANKID_ACTIVITY)

    /** The extension of a Mobile BankID for use with the bank's other services. */
    fun startExtend() = startIfInApp(EXTEND_BANKID_ACTIVITY)

    private fun startIfInApp(className: String) {
        val intent = Navigator.createIntent(this, className)
        if (intent.resolveActivity(packageManager) != null) startActivity(intent)
    }

    companion object {
        const val ORDER_BANKID_ACTIVITY = "se.belleto.calritix.settings.bankid.order.activity.OrderBankIdActivity"
        const val EXTEND_BANKID_ACTIVITY = "se.belleto.calritix.settings.bankid.extend.activity.ExtendMobileBankIdMainActivity"
    }
}
