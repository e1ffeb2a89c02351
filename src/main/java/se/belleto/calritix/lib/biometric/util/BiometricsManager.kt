package se.belleto.calritix.lib.biometric.util

import android.os.Build
import androidx.biometric.BiometricManager.Authenticators
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import java.security.Signature
import se.sparbankerna.calritix.R

/** The biometric prompt of the app, over the platform's biometric API. */
object BiometricsManager {

    /**
     * Asks for the user's biometrics to unlock [signature]; [onSuccess] gets the signature once
     * unlocked, [onError] runs when the prompt ends with an error or is cancelled. With
     * [allowDeviceCredential] the device PIN, pattern or password is offered too.
     */
    fun showBiometricPrompt(
        signature: Signature,
        allowDeviceCredential: Boolean,
        activity: FragmentActivity,
        onSuccess: (Signature) -> Unit,
        onError: () -> Unit
    ) {
        val callback = object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                onSuccess(signature)
            }

            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                onError()
            }
        }
        val authenticators = if (allowDeviceCredential && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Authenticators.BIOMETRIC_STRONG or Authenticators.DEVICE_CREDENTIAL
        } else {
            Authenticators.BIOMETRIC_STRONG
        }
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(activity.getString(R.string.biometric_prompt_title))
            .setAllowedAuthenticators(authenticators)
            .apply { if (authenticators == Authenticators.BIOMETRIC_STRONG) setNegativeButtonText(activity.getString(R.string.generic_cancel)) }
            .build()
        BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), callback)
            .authenticate(promptInfo, BiometricPrompt.CryptoObject(signature))
    }

    /** Whether strong biometrics can be used on this device now. */
    fun canAuthenticate(context: android.content.Context): BiometricDeviceStatus =
        when (androidx.biometric.BiometricManager.from(context).canAuthenticate(Authenticators.BIOMETRIC_STRONG)) {
            androidx.biometric.BiometricManager.BIOMETRIC_SUCCESS -> BiometricDeviceStatus.BiometricSuccess
            androidx.biometric.BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> BiometricDeviceStatus.ActivateBiometric
            androidx.biometric.BiometricManager.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED -> BiometricDeviceStatus.SecurityPatchRequired
            else -> BiometricDeviceStatus.NoHardware
        }
}
