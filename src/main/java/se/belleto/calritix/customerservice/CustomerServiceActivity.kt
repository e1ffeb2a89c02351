/*
 * Hosts the customer service menu fragment and turns each selected service type into navigation.
 * The demo flag is computed once when the activity is constructed. It decides whether the session
 * is checked and whether the menu may show without a login. Logged-out users get standalone mode
 * in onCreate. The fragment is added in onResume, so it appears on the first resume at which the
 * conditions hold.
 */
package se.belleto.calritix.customerservice

import android.os.Bundle
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeActivity
import se.belleto.calritix.config.BankRuntimeConfig
import se.belleto.calritix.core.datastorage.readString
import se.belleto.calritix.core.navigation.CustomerServiceNavigation
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.runtime.config.BankConfigStore
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.lib.external.WebBrowserUtil
import se.belleto.calritix.lib.storages.bankdatastorage.BankDataStorageConfig

class CustomerServiceActivity : AwesomeActivity(), CustomerServiceFragment.CustomerServiceListener {

    /**
     * This is true when the bank config has no bank ID. The cast throws if the config is not a
     * BankRuntimeConfig.
     */
    private val isNotDemoMode: Boolean = !(BankConfigStore.getBankConfig() as BankRuntimeConfig).hasBankId()

    override fun getTitleRes() = R.string.customer_service_title

    override fun shouldCheckSession(): Boolean = isNotDemoMode

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!sessionStore.session.isLoggedIn) {
            enableStandaloneMode()
        }
    }

    override fun onResume() {
        super.onResume()

        // This reduces to "demo mode or logged in". For example, with no bank ID and no login
        // nothing is shown, while with a bank ID the menu always shows.
        if (!isNotDemoMode || isNotDemoMode && sessionStore.session.isLoggedIn) {
            // The tag check stops every resume from stacking another copy of the fragment.
            if (isFragmentNotAdded("se.belleto.calritix.customerservice.CustomerServiceFragment")) {
                showFragment(CustomerServiceFragment(), R.id.activity_frame_layout, true, false, 0, 0)
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_frame_layout

    override fun onCustomerServiceTypeSelected(type: CustomerServiceFragment.CustomerServiceType) {
        when(type) {
            CustomerServiceFragment.CustomerServiceType.FEEDBACK -> {
                startActivity(CustomerServiceNavigation.getFeedbackIntent(this))
            }
            CustomerServiceFragment.CustomerServiceType.MESSAGING -> {
                startActivity(CustomerServiceNavigation.getMessagingIntent(this, true, null))
            }
            CustomerServiceFragment.CustomerServiceType.PHONE_LIST -> {
                startActivity(CustomerServiceNavigation.getPhoneListIntent(this))
            }
            CustomerServiceFragment.CustomerServiceType.VIRTUAL_ASSISTANT -> {
                startActivity(CustomerServiceNavigation.getVirtualAssistantIntent(this))
            }
            // Opens the complaint link from bank storage in an external browser. The tag names the
            // dialog used when no browser can handle it.
            CustomerServiceFragment.CustomerServiceType.COMPLAINT ->    {
                WebBrowserUtil.openWebBrowser(
                    BankDataStorageConfig.ComplainLink.readString(),
                    this,
                    "se.belleto.calritix.common.AwesomeActivity.dialogTagNoBrowser",
                    null,
                    false
                )
            }
            CustomerServiceFragment.CustomerServiceType.APPOINTMENT_BOOKING -> {
            }
            // Only corporate app configs get an intent. Otherwise the intent is null and nothing
            // starts.
            CustomerServiceFragment.CustomerServiceType.PHONE_BANK -> {
                val intent = when {
                    AppConfigStore.getAppConfig().isCorporate() -> {
                        Navigator.createIntent(this, "se.belleto.calritix.feature.corptelephonebank.TelephoneBankActivity")
                    }
                    else -> null
                }
                intent?.let {
                    startActivity(it)
                }
            }
        }
    }
}
