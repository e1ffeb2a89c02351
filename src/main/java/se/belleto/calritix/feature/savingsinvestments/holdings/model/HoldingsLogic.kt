package se.belleto.calritix.feature.savingsinvestments.holdings.model

import androidx.lifecycle.MutableLiveData

/** What the holdings overview keeps between its requests: the bank's sign-on ticket to Aktiellt once fetched. */
class HoldingsLogic {
    val ssoLiveData: MutableLiveData<String>? = MutableLiveData()
}
