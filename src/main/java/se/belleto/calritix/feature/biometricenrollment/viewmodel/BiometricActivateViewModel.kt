/*
 * Runs the activation step: actions come in through onAction, screen state goes out through a
 * StateFlow, and one-off navigation goes out through a buffered channel. PreparePublicKey starts
 * loading or making an EC key pair in the background. Activate waits for that pair and puts a
 * Signature initialised with its private key into state for the biometric prompt.
 * PublicKeyEnrolled signs the enrollment id with the unlocked Signature and posts the base64
 * public key and signature to the bank. Activate before any PreparePublicKey finds no key and
 * shows the generic error.
 */
package se.belleto.calritix.feature.biometricenrollment.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import java.io.File
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.Signature
import java.security.spec.ECGenParameterSpec
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import se.belleto.calritix.core.datastorage.set
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.feature.biometricenrollment.api.ActivationRequest
import se.belleto.calritix.feature.biometricenrollment.api.BiometricEnrollmentService
import se.belleto.calritix.feature.biometricenrollment.util.toUiErrors
import se.belleto.calritix.lib.storages.biometricId.BiometricEnrollmentIdDataStorageConfig.EnrollmentIdDatabase

/** A signature ready to be unlocked by the biometric prompt; null when none is asked for. */
data class SignatureRequest(val signature: Signature? = null)

/**
 * signatureRequest holds a Signature from a successful Activate until ResetSignature clears it,
 * and isLoading spans the activation request.
 */
data class BiometricActivateState(
    val isLoading: Boolean = false,
    val error: BiometricEnrollTermsUiErrors? = null,
    val showConfirmationDialog: Boolean = false,
    val showGenericError: Boolean = false,
    val signatureRequest: SignatureRequest = SignatureRequest()
)

sealed class Action {
    /** Loads this device's key pair, or makes one on first enrollment. */
    data object PreparePublicKey : Action()
    /** Asks for a signature with the device key, for the biometric prompt to unlock. */
    data object Activate : Action()
    /** The prompt unlocked [signature]: sign the enrollment and register the key with the bank. */
    data class PublicKeyEnrolled(val signature: Signature, val terms: String?) : Action()
    /**
     * Clears the pending signature request so the prompt is not asked for again.
     */
    data object ResetSignature : Action()
    data object NavigateToBack : Action()
}

sealed class BiometricActivateEffect {
    data object NavigateBack : BiometricActivateEffect()
}

/**
 * The activation step: registers this device's public key for the enrollment [enrollmentId]
 * (signed in [signingCaseId]) with a signature that the biometric prompt unlocked, then stores the
 * enrollment id as this device's biometric ID. The key pair is kept in [filesDir].
 */
class BiometricActivateViewModel(
    private val signingCaseId: String,
    private val enrollmentId: String,
    private val filesDir: File
) : ViewModel() {

    /**
     * Reads the navigation arguments from the SavedStateHandle under the same keys that
     * BiometricEnrollActivationFragmentArgs writes. A missing id becomes an empty string instead
     * of failing.
     */
    constructor(savedStateHandle: SavedStateHandle, filesDir: File) : this(
        savedStateHandle.get<String>("signingcaseId").orEmpty(),
        savedStateHandle.get<String>("enrollmentId").orEmpty(),
        filesDir
    )

    /**
     * The service is created on first use.
     */
    private val service by lazy { createService(BiometricEnrollmentService::class.java) }

    private val mutableState = MutableStateFlow(BiometricActivateState())
    val state: StateFlow<BiometricActivateState> = mutableState

    /**
     * The BUFFERED channel keeps a NavigateBack sent while nobody collects, and receiveAsFlow
     * hands each effect to a single collector once.
     */
    private val effectChannel = Channel<BiometricActivateEffect>(Channel.BUFFERED)
    val effect: Flow<BiometricActivateEffect> = effectChannel.receiveAsFlow()

    /** This device's key pair, being prepared; null inside when it could not be read or made. */
    private var keyPair: Deferred<KeyPair?> = CompletableDeferred(null)

    fun onAction(action: Action) {
        when (action) {
            // Each PreparePublicKey replaces the deferred. runCatching turns any failure to read,
            // parse or write the key files into null, which Activate then shows as the generic
            // error. The file work runs on the IO dispatcher.
            Action.PreparePublicKey -> keyPair = viewModelScope.async {
                runCatching { withContext(Dispatchers.IO) { loadOrCreateKeyPair() } }.getOrNull()
            }
            // Suspends until the key pair is ready. A null pair gives the generic error; otherwise
            // the Signature is put in state for the screen to hand to the biometric prompt.
            Action.Activate -> viewModelScope.launch {
                val privateKey = keyPair.await()?.private
                if (privateKey == null) {
                    mutableState.update { it.copy(showGenericError = true) }
                } else {
                    val signature = Signature.getInstance(SIGNATURE_ALGORITHM).apply { initSign(privateKey) }
                    mutableState.update { it.copy(showGenericError = false, signatureRequest = SignatureRequest(signature)) }
                }
            }
            is Action.PublicKeyEnrolled -> enroll(action.signature, action.terms)
            Action.ResetSignature -> mutableState.update { it.copy(signatureRequest = SignatureRequest()) }
            Action.NavigateToBack -> effectChannel.trySend(BiometricActivateEffect.NavigateBack)
        }
    }

    private fun enroll(signature: Signature, terms: String?) {
        mutableState.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            // Awaits the same deferred as Activate, so the public key sent belongs to the private
            // key that initialised the signature. With no pair, nothing more happens.
            val publicKey = keyPair.await()?.public ?: return@launch
            // The data signed is the enrollment id's bytes in the platform default charset. If
            // update or sign throws, loading ends and the generic error is shown.
            val signed = runCatching {
                signature.update(enrollmentId.toByteArray())
                signature.sign()
            }.getOrElse {
                mutableState.update { it.copy(isLoading = false, showGenericError = true) }
                return@launch
            }
            // Both byte arrays are sent as standard base64; publicKey.encoded is the X.509
            // encoding that the loader below also reads back.
            val encoder = Base64.getEncoder()
            val request = ActivationRequest(
                signingCaseId, terms, encoder.encodeToString(publicKey.encoded), encoder.encodeToString(signed)
            )
            when (val result = service.activate(enrollmentId, request)) {
                is RepoResult.Success -> {
                    // The id the bank returns, not the one requested, is stored as this device's
                    // biometric ID before the confirmation dialog is shown.
                    EnrollmentIdDatabase.set(result.data.enrollmentId)
                    mutableState.update { it.copy(isLoading = false, showConfirmationDialog = true) }
                }
                is RepoResult.Error -> mutableState.update { it.copy(isLoading = false, error = toUiErrors(result)) }
            }
        }
    }

    /** The key pair stored in [filesDir] (private key PKCS#8, then public key X.509), or a new one. */
    private fun loadOrCreateKeyPair(): KeyPair {
        // Both files must exist to be reused. With only one present, a new pair is made and both
        // files are overwritten.
        val privateFile = File(filesDir, KEY_FILE_PRIVATE)
        val publicFile = File(filesDir, KEY_FILE_PUBLIC)
        if (privateFile.exists() && publicFile.exists()) {
            val factory = KeyFactory.getInstance(KEY_ALGORITHM)
            return KeyPair(
                factory.generatePublic(X509EncodedKeySpec(publicFile.readBytes())),
                factory.generatePrivate(PKCS8EncodedKeySpec(privateFile.readBytes()))
            )
        }
        // Makes a secp256r1 pair and writes its PKCS#8 private and X.509 public encodings, so the
        // branch above can read them back on a later run.
        val pair = KeyPairGenerator.getInstance(KEY_ALGORITHM)
            .apply { initialize(ECGenParameterSpec("secp256r1")) }
            .generateKeyPair()
        privateFile.writeBytes(pair.private.encoded)
        publicFile.writeBytes(pair.public.encoded)
        return pair
    }

    companion object {
        private const val KEY_ALGORITHM = "EC"
        private const val SIGNATURE_ALGORITHM = "SHA256withECDSA"
        private const val KEY_FILE_PRIVATE = "biometric_id_key"
        private const val KEY_FILE_PUBLIC = "biometric_id_key.pub"

        /**
         * The factory builds the SavedStateHandle from the creation extras and keeps the key files
         * in the app's files directory.
         */
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer { BiometricActivateViewModel(createSavedStateHandle(), ApplicationContext.appContext.filesDir) }
        }
    }
}
