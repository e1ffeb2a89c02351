package se.belleto.calritix.cards.overview

import se.belleto.calritix.core.navigation.SettingsNavigation
import se.belleto.calritix.lib.dataconsentstorage.DataStorage
import se.belleto.calritix.lib.dataconsentstorage.DataStorageItem

/**
 * The buttons of the offer of notifications about denied purchases, by [kind]: 0 = yes, to the
 * notification settings; 1 = no. Either way the offer is not made again.
 */
class ToolbarNavigationListener(
    private val fragment: DeniedTransactionsNotificationsEnrollmentBottomSheetFragment,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        DataStorage.putBoolean(DataStorageItem.CARDS_SEEN_DENIED_TRANSACTIONS_ENROLLMENT_DIALOG_PREF, true)
        if (kind == 0) {
            fragment.startActivity(SettingsNavigation.generateNotificationSettingsIntent(fragment.requireContext()))
        }
        fragment.dismiss()
    }
}
