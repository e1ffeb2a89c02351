/*
 * Reacts to activity results on the customer service screen and to toolbar menu clicks on the
 * virtual assistant screen. onActivityResult does nothing unless the result is RESULT_OK. On
 * success both modes refresh the items. If the appointment-booking flag is on they refetch
 * intents, otherwise they show the default appointment item. Both then show the NBA container when
 * its own flag is on. Mode 0 also shows a youth snackbar or starts the customer service navigation
 * activity. The other mode also shows an unauthorized dialog when booking is off. onMenuItemClick
 * ignores the mode.
 */
package se.belleto.calritix.customerservice

import android.app.Activity
import android.view.MenuItem
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.widget.Toolbar
import com.google.android.material.snackbar.Snackbar
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.featureflags.featureFlagStore
import se.belleto.calritix.core.navigation.CustomerServiceNavigation
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.customerservice.util.showInformationDialog
import se.belleto.calritix.ui.utils.showOakSnackbar

class CustomerServiceResultHandler(
    val fragment: AwesomeFragment,
    val mode: Int
) : ActivityResultCallback<ActivityResult>, Toolbar.OnMenuItemClickListener {

    /**
     * Both branches cast to CustomerServiceFragment, so the fragment must be one for either mode.
     */
    override fun onActivityResult(result: ActivityResult) {
        when (mode) {
            0 -> {
                val fragment = fragment as CustomerServiceFragment
                val intentResult = result
                // A cancelled result, or any result other than RESULT_OK, leaves the screen
                // unchanged.
                if (intentResult.resultCode == Activity.RESULT_OK) {
                    fragment.refreshItems()
                    val sessionData = sessionStore.currentSession()
                    // Youth customers get a short snackbar (duration -1 is Snackbar.LENGTH_SHORT),
                    // shown only while the fragment still has a view. Every other customer type is
                    // sent on to the customer service navigation activity instead.
                    if (sessionData.customerType == CustomerType.YOUTH) {
                        val view = fragment.view
                        if (view != null) {
                            Snackbar.make(view, fragment.getString(R.string.customer_service_information_for_youth), -1)
                                .showOakSnackbar()
                        }
                    } else {
                        val requireActivity = fragment.requireActivity()
                        fragment.startActivity(
                            CustomerServiceNavigation.createIntent(
                                requireActivity
                            )
                        )
                    }
                    if (featureFlagStore.isEnabled("CRM_SaS_DynamicForms_Appointment_Booking")) {
                        // Mode 0 passes false to fetchIntents; the other mode passes true.
                        fragment.customerServiceViewModel.fetchIntents(false)
                    } else {
                        fragment.showDefaultAppointmentItem(true)
                    }
                    if (featureFlagStore.isEnabled("sb-1227_CustomerServicePageNBAContainer")) {
                        fragment.showNbaContainer()
                    }
                }
            }
            else -> {
                val fragment = fragment as CustomerServiceFragment
                val intentResult = result
                if (intentResult.resultCode == Activity.RESULT_OK) {
                    fragment.refreshItems()
                    if (featureFlagStore.isEnabled("CRM_SaS_DynamicForms_Appointment_Booking")) {
                        fragment.customerServiceViewModel.fetchIntents(true)
                    } else {
                        // Without the booking flag this mode has no intents to fetch, so it always
                        // ends with the default item and the unauthorized dialog.
                        fragment.showDefaultAppointmentItem(true)
                        showInformationDialog(
                            R.string.intent_unauthorized_title,
                            R.string.intent_unauthorized_message,
                            fragment.childFragmentManager
                        )
                    }
                    if (featureFlagStore.isEnabled("sb-1227_CustomerServicePageNBAContainer")) {
                        fragment.showNbaContainer()
                    }
                }
            }
        }
    }

    /**
     * The fragment is cast to VirtualAssistantFragment whatever the mode is. The method returns
     * true only for the close button, which marks that click as handled; any other item returns
     * false and is left to other handlers.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        val fragment = fragment as VirtualAssistantFragment
        return when (item.itemId) {
            R.id.contextual_menu_close_button -> {
                fragment.close()
                true
            }
            else -> false
        }
    }
}
