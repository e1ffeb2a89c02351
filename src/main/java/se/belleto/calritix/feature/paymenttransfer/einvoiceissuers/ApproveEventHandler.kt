package se.belleto.calritix.feature.paymenttransfer.einvoiceissuers

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * The e-invoice issuers' home's tabs and the answer of the payment service agreement: each tab is
 * named after the home's tab at its position; once the service is activated the home asks again
 * whether it is needed and shows its tabs.
 */
class ApproveEventHandler(private val fragment: EInvoiceIssuerHomeFragment) :
    ActivityResultCallback<ActivityResult>, TabLayoutMediator.TabConfigurationStrategy {

    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) fragment.setupInternetPayments()
    }

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        tab.setText(fragment.enabledTabs.elementAt(position).tabName)
    }
}
