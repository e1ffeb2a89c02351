package se.belleto.calritix.lib.preloginloader.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** What the device validation before login said about this device. */
sealed class DeviceState : Parcelable {
    /** Not validated yet. */
    @Parcelize
    data object Unknown : DeviceState()

    @Parcelize
    data object Ok : DeviceState()

    /** Login may go on; the issues found are shown on the login screen. */
    @Parcelize
    data object Warning : DeviceState()

    /** Login is not allowed on this device until the issues found are dealt with. */
    @Parcelize
    data object Stop : DeviceState()
}

/**
 * The state of the loading before login, handed from screen to screen (extra "preLoaderState").
 * [deviceValidationState] and [deviceState] are the one value under the two names its readers use.
 */
@Parcelize
data class LoaderState(
    val isLoading: Boolean = false,
    val isLoaded: Boolean = false,
    val hasError: Boolean = false,
    val deviceValidationState: DeviceState = DeviceState.Unknown,
    val isRetry: Boolean = false,
    val isRestart: Boolean = false,
) : Parcelable {
    val deviceState: DeviceState get() = deviceValidationState
}
