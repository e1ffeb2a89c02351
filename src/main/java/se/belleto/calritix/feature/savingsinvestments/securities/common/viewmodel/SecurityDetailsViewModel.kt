package se.belleto.calritix.feature.savingsinvestments.securities.common.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Whether the screen keeps the security's market data fresh ([startPolling] while connected); [details] tells the
 * screen each time it starts, which ends the pull to refresh.
 */
class SecurityDetailsViewModel : ViewModel() {

    private val _details = MutableLiveData<Boolean>()
    val details: LiveData<Boolean> = _details

    fun startPolling() {
        _details.value = true
    }

    fun stopPolling() {
        _details.value = false
    }
}
