package se.belleto.calritix.settings.bankid.reonboard.view

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.settings.bankid.reonboard.model.ReOnboardAuthenticationMethod

/** The method screen: how the customer proves who they are before the new BankID is ordered. */
class ReOnboardBankIdViewModel : ViewModel() {

    private val chosenMethod = MutableLiveData<ReOnboardAuthenticationMethod?>(null)

    /** The method chosen, null until one is. */
    val authenticationMethod: LiveData<ReOnboardAuthenticationMethod?> = chosenMethod

    private val shownMethod = MutableStateFlow(ReOnboardAuthenticationMethod.BANKID_MOBILE)

    /** The method the screen shows (checked, with its picture and help). */
    val authenticationMethodFlow: StateFlow<ReOnboardAuthenticationMethod> = shownMethod

    /** The bank offers the ID control to the customers it has given the link to it. */
    val isIdControlEnabled: Boolean
        get() = sessionStore.currentSession().links.containsKey(ID_CONTROL_LINK)

    val isBelletoApp: Boolean
        get() = AppConfigStore.current().isBelleto()

    /** The method to go on with, set once "Beställ" is tapped. */
    val orderEvent = RouteEvent<ReOnboardAuthenticationMethod>()

    fun setAuthenticationMethod(method: ReOnboardAuthenticationMethod) {
        chosenMethod.value = method
        shownMethod.value = method
    }

    fun onOrderButtonClicked() {
        chosenMethod.value?.let { orderEvent.value = it }
    }

    companion object {
        const val ID_CONTROL_LINK = "BankIdReOnboardIdControl"
    }
}
