package se.belleto.calritix.lib.biometric.util

/** Whether this device can log in with biometric ID, and if not, why. */
sealed class BiometricDeviceStatus {
    data object BiometricSuccess : BiometricDeviceStatus()

    /** The device has the hardware, but no fingerprint or face is registered. */
    data object ActivateBiometric : BiometricDeviceStatus()

    data object NoHardware : BiometricDeviceStatus()

    data object SecurityPatchRequired : BiometricDeviceStatus()

    data class Error(val title: String, val msg: String) : BiometricDeviceStatus()
}
