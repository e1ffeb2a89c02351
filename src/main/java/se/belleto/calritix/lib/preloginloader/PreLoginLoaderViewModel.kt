package se.belleto.calritix.lib.preloginloader

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.runtime.AppSession
import se.belleto.calritix.lib.preloginloader.model.DeviceState
import se.belleto.calritix.lib.preloginloader.model.LoaderState

/**
 * Loads what login needs first: the validation of this device, which decides whether login may go
 * on ([DeviceState.Stop] ends it), and the personal numbers the bank knows for the device. The
 * state goes out through [loaderStateFlow]; [preLoadingJob] completes when a load has ended.
 */
class PreLoginLoaderViewModel : ViewModel() {

    var loaderState: LoaderState = LoaderState()

    val loaderStateFlow = MutableStateFlow<LoaderState?>(null)

    var preLoadingJob: Job = Job().apply { complete() }
        private set

    /** Loads unless a load is running or has already succeeded. */
    fun startLoading() {
        if (preLoadingJob.isActive || loaderState.isLoaded) {
            loaderStateFlow.value = loaderState
            return
        }
        load()
    }

    /** Loads again, e.g. when login is asked for and nothing was loaded yet. */
    fun loadPreLoginData() {
        if (!preLoadingJob.isActive) load()
    }

    fun retryFetchPreLoginData() {
        loaderState = loaderState.copy(isRetry = true)
        loadPreLoginData()
    }

    /** After an app restart everything is loaded anew. */
    fun onAppRestarted() {
        loaderState = loaderState.copy(isRestart = true, isLoaded = false)
    }

    private fun load() {
        setState(loaderState.copy(isLoading = true, hasError = false))
        preLoadingJob = viewModelScope.launch {
            when (val result = PreLoginRepository.validateDevice()) {
                is RepoResult.Success -> {
                    val validation = result.data
                    AppSession.personalNumbers = validation.personalNumbers
                    val deviceState = when (validation.state) {
                        "STOP" -> DeviceState.Stop
                        "WARNING" -> DeviceState.Warning
                        else -> DeviceState.Ok
                    }
                    setState(loaderState.copy(isLoading = false, isLoaded = true, deviceValidationState = deviceState))
                }
                else -> setState(loaderState.copy(isLoading = false, hasError = true))
            }
        }
    }

    private fun setState(state: LoaderState) {
        loaderState = state
        PreLoginRepository.loaderState = state
        loaderStateFlow.value = state
    }

    companion object {
        /** Forgets what was loaded, so that the next [startLoading] loads again. */
        fun reset(viewModel: PreLoginLoaderViewModel) {
            viewModel.preLoadingJob.cancel()
            viewModel.setState(LoaderState())
        }
    }
}
