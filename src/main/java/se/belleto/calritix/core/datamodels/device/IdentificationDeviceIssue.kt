package se.belleto.calritix.core.datamodels.device

/** A problem with this device or app version that the server reports before login. */
data class IdentificationDeviceIssue(val type: Type, val message: String? = null) {
    enum class Type { APPVERSION, GENERAL, OSVERSION, DEVICE, MANUFACTURER }
}
