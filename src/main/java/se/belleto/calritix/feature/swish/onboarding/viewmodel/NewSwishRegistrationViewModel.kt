/*
 * Runs the two requests of Swish registration and publishes their results as LiveData for the
 * screen. verifyMobileNumber must succeed first: it stores the number in savedState.
 * verifySmsVerificationCode reads that number back, together with any SMS link saved by
 * saveSmsVerificationLink. Both calls go through request, which shows loading and then either runs
 * the caller's success step or publishes the error's field messages and view state.
 */
package se.belleto.calritix.feature.swish.onboarding.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.swish.api.MobileNumberVerificationRequest
import se.belleto.calritix.feature.swish.api.SwishService
import se.belleto.calritix.feature.swish.model.MobileNumberValidationResult
import se.belleto.calritix.feature.swish.model.SmsValidationResponse
import se.belleto.calritix.feature.swish.onboarding.NewSwishRegistrationVerifyCodeResult
import se.belleto.calritix.feature.swish.viewmodel.SavedStateHelper
import se.belleto.calritix.feature.swish.viewmodel.fieldErrors
import se.belleto.calritix.feature.swish.viewmodel.toViewState

/**
 * Registration's two requests at [mobileNumberVerificationLink]: the number (the bank sends an SMS
 * code to it), then the code, whose answer links to the settings step.
 */
class NewSwishRegistrationViewModel(
    handle: SavedStateHandle,
    private val mobileNumberVerificationLink: Link?
) : ViewModel() {

    private val service by lazy { createService(SwishService::class.java) }

    val savedState = SavedStateHelper(handle)

    private val mutableViewState = MutableLiveData<ManagedViewState>()
    val viewState: LiveData<ManagedViewState> = mutableViewState

    val mobileNumberValidation = MutableLiveData<MobileNumberValidationResult>()
    val verifyCodeResult = MutableLiveData<NewSwishRegistrationVerifyCodeResult>()
    val fieldErrors = MutableLiveData<Map<String, String>>()
    val linkEvent = MutableLiveData<SmsValidationResponse?>()

    /** The dialog telling where the SMS went is shown for the first valid number only. */
    var showSmsDialog = true

    fun verifyMobileNumber(mobileNumber: String) {
        // Without a verification link, nothing is sent and no state changes.
        val link = mobileNumberVerificationLink ?: return
        request({ service.verifyMobileNumber(link.href, MobileNumberVerificationRequest(mobileNumber)) }) {
            // Saved only once the bank accepts the number, so the code step cannot run for a
            // refused number.
            savedState.save(mobileNumber, "SavedMobileNumber")
            mobileNumberValidation.value = it
        }
    }

    fun saveSmsVerificationLink(link: Link) = savedState.save(link, "SavedSmsVerificationLink")

    fun verifySmsVerificationCode(code: String) {
        // Uses the saved SMS link when there is one, otherwise the number verification link. With
        // no link or no saved number, the call returns without a request.
        val link = savedState.get<Link>("SavedSmsVerificationLink") ?: mobileNumberVerificationLink ?: return
        val mobileNumber = savedState.get<String>("SavedMobileNumber") ?: return
        // Success only counts when the answer has a default link, which becomes the settings
        // step's link.
        request({ service.verifySmsCode(link.href, MobileNumberVerificationRequest(mobileNumber, code)) }) { response ->
            response.links?.getDefaultLink()?.let { verifyCodeResult.value = NewSwishRegistrationVerifyCodeResult.Success(it) }
        }
    }

    private fun <T> request(call: suspend () -> RepoResult<T>, onSuccess: (T) -> Unit) {
        // Loading is set before the coroutine starts, so the screen shows it from the moment of
        // the call.
        mutableViewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            when (val result = call()) {
                is RepoResult.Success -> {
                    mutableViewState.value = ManagedViewState.Success
                    onSuccess(result.data)
                }
                is RepoResult.Error -> {
                    // Field errors are published before the view state, so they are in place when
                    // the screen reacts to the error.
                    fieldErrors.value = result.fieldErrors()
                    mutableViewState.value = result.toViewState()
                }
            }
        }
    }
}
