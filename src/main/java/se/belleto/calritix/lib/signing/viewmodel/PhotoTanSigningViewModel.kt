/*
 * Loads the order's photoTAN image, decodes it from Base64 into a bitmap and then lets the
 * customer key in and send the code the reader shows. uiState moves from LoadingImage to
 * Answering, then Submitting, then Completed or Refused, while viewState carries the loading and
 * error frame the screen shows around it. The typed answer is kept in its own field, so text typed
 * before the image arrives is not lost. init starts loadImage, which a retry can call again, and
 * submit does nothing while the image loads or a response is being sent.
 */
package se.belleto.calritix.lib.signing.viewmodel

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.network.repository.isNetworkError
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.lib.signing.service.SigningRepository

/**
 * A failed image load stays in LoadingImage, so submit stays blocked until a later loadImage
 * succeeds.
 */
sealed class PhotoTanSigningUiState {
    data object LoadingImage : PhotoTanSigningUiState()
    data class Answering(val answer: String) : PhotoTanSigningUiState()
    data object Submitting : PhotoTanSigningUiState()
    data object Completed : PhotoTanSigningUiState()
    data object Refused : PhotoTanSigningUiState()
}

/**
 * Loads the photoTAN image of the order, which the customer scans with the photoTAN reader, and
 * sends the code the reader shows.
 */
class PhotoTanSigningViewModel(
    val viewData: PhotoTanSigningViewData,
    private val repository: SigningRepository = SigningRepository()
) : ViewModel(), ManagedViewModel {

    /**
     * Loading while the image loads or the code is sent; an error when the bank could not be
     * reached, which the screen offers to retry.
     */
    override val viewState: LiveData<ManagedViewState> get() = viewStateData
    private val viewStateData = MutableLiveData<ManagedViewState>(ManagedViewState.Success)

    val photoTanImage: StateFlow<Bitmap?> get() = photoTanImageFlow
    private val photoTanImageFlow = MutableStateFlow<Bitmap?>(null)

    val uiState: StateFlow<PhotoTanSigningUiState> get() = uiStateFlow
    private val uiStateFlow = MutableStateFlow<PhotoTanSigningUiState>(PhotoTanSigningUiState.LoadingImage)

    /**
     * The latest text from onAnswerChanged, which submit sends and each Answering state carries.
     */
    private var answer: String = ""

    init {
        loadImage()
    }

    fun loadImage() {
        uiStateFlow.value = PhotoTanSigningUiState.LoadingImage
        viewStateData.value = ManagedViewState.Loading
        viewModelScope.launch {
            when (val result = repository.photoTanImage(viewData.orderReference)) {
                is RepoResult.Success -> {
                    val bytes = Base64.decode(result.data.image, Base64.DEFAULT)
                    // decodeByteArray returns null for bytes it cannot read as an image, so
                    // photoTanImage can still be null once the state is Answering.
                    photoTanImageFlow.value = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                    viewStateData.value = ManagedViewState.Success
                    // Carries any answer typed while the image loaded, so the field shows it at
                    // once.
                    uiStateFlow.value = PhotoTanSigningUiState.Answering(answer)
                }
                is RepoResult.Error -> viewStateData.value = ManagedViewState.Error()
            }
        }
    }

    fun onAnswerChanged(answer: String) {
        this.answer = answer
        // While the image loads only the field is updated; the state stays LoadingImage, which
        // keeps the guard in submit holding.
        if (uiStateFlow.value != PhotoTanSigningUiState.LoadingImage) {
            uiStateFlow.value = PhotoTanSigningUiState.Answering(answer)
        }
    }

    fun submit() {
        val state = uiStateFlow.value
        if (state == PhotoTanSigningUiState.Submitting || state == PhotoTanSigningUiState.LoadingImage) return
        uiStateFlow.value = PhotoTanSigningUiState.Submitting
        viewStateData.value = ManagedViewState.Loading
        viewModelScope.launch {
            val result = repository.respond(viewData.orderReference, answer)
            // Only a network error counts here; a success whose isComplete is false, or any other
            // error, ends in Refused with viewState Success.
            val networkError = (result as? RepoResult.Error)?.isNetworkError() == true
            viewStateData.value = if (networkError) ManagedViewState.Error() else ManagedViewState.Success
            uiStateFlow.value = when {
                result is RepoResult.Success && result.data.isComplete -> PhotoTanSigningUiState.Completed
                // After a network error the customer is back in Answering with the same answer,
                // and viewState is Error, so the code can be sent again.
                networkError -> PhotoTanSigningUiState.Answering(answer)
                else -> PhotoTanSigningUiState.Refused
            }
        }
    }

    companion object {
        /**
         * The model made here always uses the default SigningRepository.
         */
        fun factory(viewData: PhotoTanSigningViewData): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    PhotoTanSigningViewModel(viewData) as T
            }
    }
}
