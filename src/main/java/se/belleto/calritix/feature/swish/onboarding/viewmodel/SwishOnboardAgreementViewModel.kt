/*
 * Runs the Swish agreement step in two paths. sign() turns the saved "signLink" into a signing
 * intent, which it posts on signIntent for the screen to launch. onSignResult() then takes that
 * activity's result and, on RESULT_OK, fetches the agreement and posts a success Feedback with its
 * mobile number. downloadPdf() fetches a file and hands it to the screen once through pdfFile.
 * Both network paths set progressVisible before the call and clear it when the call returns;
 * onReturnFromExternalApp() clears it as well.
 */
package se.belleto.calritix.feature.swish.onboarding.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.xwray.groupie.Group
import java.io.File
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.navigation.signing.SigningInitiationArgs
import se.belleto.calritix.core.navigation.signing.SigningNavigation
import se.belleto.calritix.core.navigation.signing.SigningUiArgs
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.filedownloadhelper.FileDownloadHelper
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.swish.api.SwishService
import se.belleto.calritix.feature.swish.feedback.Feedback
import se.belleto.calritix.feature.swish.feedback.FeedbackViewModel
import se.belleto.calritix.feature.swish.model.Account
import se.belleto.calritix.feature.swish.model.SwishAgreementType
import se.sparbankerna.calritix.R

/**
 * The agreement step: signs the agreement at the sign link of the navigation arguments and, once
 * signed, reads the agreement back from the bank for the confirmation.
 */
class SwishOnboardAgreementViewModel(
    application: Application,
    private val handle: SavedStateHandle
) : AndroidViewModel(application), FeedbackViewModel {

    /**
     * Built on first use, so a view model that never signs or confirms creates no service.
     */
    private val service by lazy { createService(SwishService::class.java) }

    /**
     * Read from the saved state on every access; with no "agreementType" entry it is null, and
     * accountSettingsText then picks the receive-only text.
     */
    private val agreementType: SwishAgreementType? get() = handle["agreementType"]

    val termsItems = MutableLiveData<List<Group>>(emptyList())
    /**
     * Holds the last built intent; the screen launches it and passes the activity's result back to
     * onSignResult.
     */
    val signIntent = MutableLiveData<Intent>()
    val progressVisible = MutableLiveData(false)

    /**
     * A buffered channel lets send() return at once while nothing collects, and receiveAsFlow
     * hands each file to one collector a single time, so it is not replayed after a rotation the
     * way LiveData would be.
     */
    private val pdfChannel = Channel<File>(Channel.BUFFERED)
    val pdfFile: Flow<File> = pdfChannel.receiveAsFlow()

    private val mutableFeedback = MutableLiveData<Feedback?>()
    override val feedback: LiveData<Feedback?> = mutableFeedback

    /** The text of the chosen agreement type, shown under the chosen account. */
    fun accountSettingsText(account: Account): Int =
        if (agreementType == SwishAgreementType.SEND_AND_RECEIVE) R.string.swish_settings_send_and_receive
        else R.string.swish_settings_receive_only

    fun sign() {
        // Without a "signLink" entry nothing happens and signIntent keeps its old value.
        val signLink = handle.get<Link>("signLink") ?: return
        val app = getApplication<Application>()
        signIntent.value = SigningNavigation.createIntent(
            app,
            SigningInitiationArgs.TdeArgs(signLink),
            SigningUiArgs(app.getString(R.string.ptr_swish_order_swish))
        )
    }

    /** Signed: the agreement is read back from the bank and confirmed with its mobile number. */
    fun onSignResult(result: ActivityResult) {
        // A cancelled or failed signing changes nothing here: no spinner and no feedback.
        if (result.resultCode != Activity.RESULT_OK) return
        progressVisible.value = true
        viewModelScope.launch {
            val answer = service.agreement()
            // Cleared before the result is checked, so the spinner also ends on an error, which
            // posts no feedback.
            progressVisible.value = false
            if (answer is RepoResult.Success) {
                mutableFeedback.value = Feedback(
                    isSuccess = true,
                    message = getApplication<Application>().getString(R.string.ptr_swish_agreement_success_confirmation, answer.data.mobileNumber),
                    buttonCaptionRes = R.string.ptr_swish_add_new_agreement_feedback
                )
            }
        }
    }

    /**
     * Lets the screen hide the spinner when the customer comes back from another app.
     */
    fun onReturnFromExternalApp() = progressVisible.setValue(false)

    fun downloadPdf(url: String) {
        progressVisible.value = true
        viewModelScope.launch {
            val state = FileDownloadHelper.downloadFile(getApplication(), url)
            // Hidden whatever the outcome; a non-Success state, or data that is not a File, sends
            // nothing to pdfFile.
            progressVisible.value = false
            ((state as? FileDownloadHelper.Companion.FileState.Success)?.data as? File)?.let { pdfChannel.send(it) }
        }
    }
}
