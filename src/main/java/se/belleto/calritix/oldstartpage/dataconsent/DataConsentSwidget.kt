package se.belleto.calritix.oldstartpage.dataconsent

import se.belleto.calritix.core.datastorage.DataConsentPrefs
import se.belleto.calritix.core.datastorage.dataConsentStorage
import se.belleto.calritix.core.navigation.DataConsentNavigation
import se.belleto.calritix.swidgets.Swidget
import se.belleto.calritix.swidgets.startIntent

/**
 * The customer's data consent on the start page: the card opens the consent settings; its button
 * withdraws the consent beyond the necessary data (then tells so) or, where only that is given,
 * opens the settings. Takes no room until the customer has answered.
 */
class DataConsentSwidget : Swidget() {

    override val swidgetId = "DATA_CONSENT"

    override fun buildItems() {
        val state = DataConsentState.of(dataConsentStorage)
        if (state == DataConsentState.UNKNOWN) return notAvailable()
        DataConsentItem(state, ::openSettings) { clicked ->
            if (clicked == DataConsentState.NECESSARY_ACCEPTED) openSettings() else withdraw()
        }.updateItem()
    }

    private fun openSettings() {
        val context = action.context ?: return
        action.startIntent(DataConsentNavigation.createDataConsentIntentWrapper(context))
    }

    private fun withdraw() {
        dataConsentStorage.save(DataConsentPrefs(System.currentTimeMillis(), performanceSharing = false, marketingSharing = false))
        val fragmentManager = action.fragment.childFragmentManager
        fragmentManager.setFragmentResultListener("DataConsentRevokeDialogResult", action.fragment.viewLifecycleOwner) { _, _ ->
            buildItems()
        }
        DataConsentWithdrawDialog().show(fragmentManager, "DataConsentWithdrawDialog")
    }
}
