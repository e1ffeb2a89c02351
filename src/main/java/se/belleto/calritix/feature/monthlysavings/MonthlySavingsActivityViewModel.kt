package se.belleto.calritix.feature.monthlysavings

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import se.belleto.calritix.core.runtime.session.sessionStore

/** The monthly savings activity's state: whether the customer is onboarded (logged in) to savings. */
class MonthlySavingsActivityViewModel : ViewModel() {

    val isCustomerOnboarded = MutableLiveData<Boolean>()

    fun getIsCustomerOnboarded() {
        isCustomerOnboarded.value = sessionStore.currentSession().isLoggedIn
    }
}
