package se.belleto.calritix.oldstartpage.settings

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import se.belleto.calritix.core.datastorage.get
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.oldstartpage.service.model.tde.WidgetId

/**
 * The start page's settings: which swidgets it shows, in which order. The customer's choice is kept
 * in [StartPageSettingsConfigs.EnabledWidgets]; until one is saved the page shows the default set
 * of the customer type.
 */
class StartPageSettingsViewModel : ViewModel() {

    val viewState = MutableLiveData<SettingsRequestViewState>()

    fun load() {
        viewState.value = SettingsRequestViewState.Loading
        val all = allWidgets()
        val stored = StartPageSettingsConfigs.EnabledWidgets.get().split(',').filter { it in all }
        val enabled = stored.ifEmpty { defaultWidgets() }
        viewState.value = SettingsRequestViewState.Success(
            StartPageSettings(enabled.map(::WidgetId), all.map(::WidgetId))
        )
    }

    companion object {
        fun allWidgets(): List<String> = if (sessionStore.session.customerType == CustomerType.CORPORATE) {
            listOf("ACCOUNTS", "PAYMENT_ITEMS", "CORPORATE_TRANSACTIONS", "ONGOINGCASES")
        } else {
            listOf("ACCOUNTS", "NEW_PAYMENT_TRANSFER", "TRANSACTIONS", "EINVOICE", "BUDGET", "SMALLPURCHASE", "ONGOINGCASES", "DATA_CONSENT", "CUSTOMER_FEEDBACK", "VIRTUAL_ASSISTANT")
        }

        fun defaultWidgets(): List<String> = allWidgets().take(3)
    }
}
