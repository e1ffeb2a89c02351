package se.belleto.calritix.feature.insurance.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The bank's operational messages about home insurance quotes (a disturbance, a delay in handling), shown at the
 * top of a quote. The bank server stand-in has none to give, so the list stays empty.
 */
class InsuranceHomeQuotesOperationalMessagesViewModel : ViewModel() {
    val operationalMessages: LiveData<List<String>> = MutableLiveData(emptyList())
}
