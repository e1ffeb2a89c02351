/*
 * Handles two activity results of SecurityDetailsFragment, with the type fixed at construction.
 * Type 0 refreshes entitlements and validates the session on RESULT_OK. Any other type reads an
 * order details link and a stop loss flag from the returned intent's extras. It then shows an
 * order-registered snackbar whose action is an AccountSelectionHandler of type 4 carrying both
 * values.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.details.fragment

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.funds.trading.sections.AccountSelectionHandler

// Activity results of SecurityDetailsFragment; type selects the handled result.
class SecurityDetailsResultCallback(
    private val fragment: SecurityDetailsFragment,
    private val type: Int
) : ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        when (type) {
            0 -> {
                if (result.resultCode == Activity.RESULT_OK) {
                    fragment.entitlementsViewModel.refreshEntitlements()
                    fragment.validateSession()
                }
            }
            else -> {
                val intent = result.data
                if (result.resultCode == Activity.RESULT_OK) {
                    // The link is null when there is no intent, no extras, or no value for that
                    // key.
                    val orderDetailsLink = intent?.extras?.getString("resultOrderDetailsLink")
                    var isTriggerStopLoss: Boolean? = null
                    if (intent != null) {
                        val extras = intent.extras
                        if (extras != null) {
                            // Bundle.getBoolean returns false for a missing key, so the flag is
                            // non-null whenever the extras exist.
                            isTriggerStopLoss = extras.getBoolean("resultOrderIsTriggerStopLoss")
                        }
                    }
                    // A non-null link already requires non-null extras, which makes the flag
                    // non-null. In practice the snackbar therefore depends only on the link being
                    // present.
                    if (orderDetailsLink != null && isTriggerStopLoss != null) {
                        fragment.showSnackbar(
                            R.string.security_details_order_registered,
                            R.string.security_details_view_order_status,
                            AccountSelectionHandler(4, fragment, orderDetailsLink, isTriggerStopLoss)
                        )
                    }
                }
            }
        }
    }
}
