/*
 * Runs the terms step that follows the ID control. order goes on only once the pre-contract
 * checkbox is ticked, then calls service.order and either sends the issuing screen's directions
 * through actions or maps the refusal into uiState or error. openLink fetches a terms document,
 * writes it as a PDF in the cache and sets it as uiState.file for the screen to open. panelItems
 * turns the error message into the panel shown over the terms, and reset returns the step to its
 * start.
 */
package se.belleto.calritix.settings.bankid.reonboard.view

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavDirections
import com.xwray.groupie.Group
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.settings.bankid.order.api.errorCode
import se.belleto.calritix.settings.bankid.order.api.errorMessage
import se.belleto.calritix.settings.bankid.reonboard.api.ReOnboardService
import se.belleto.calritix.settings.bankid.reonboard.fragment.ReOnboardIdControlTermsFragmentDirections
import se.belleto.calritix.settings.bankid.reonboard.fragment.errorPanel
import se.belleto.calritix.settings.bankid.reonboard.model.ReOnboardErrorCode

/** The terms step: what it shows and where it goes. */
data class ReOnboardTermsUiState(
    val isPreContractInformationChecked: Boolean = false,
    val showTermsError: Boolean = false,
    val showTooManyBankIdsAlert: Boolean = false,
    val shouldLogOut: Boolean = false,
    val errorCode: ReOnboardErrorCode? = null,
    val errorMessage: String? = null,
    /** A document of the agreement to open. */
    val file: File? = null,
)

/**
 * The terms of the new BankID after the ID control: the customer approves them and the bank
 * orders the BankID, whose issuing comes next.
 */
class ReOnboardIdControlTermsViewModel(
    private val service: ReOnboardService = createService(ReOnboardService::class.java),
) : ViewModel() {

    val uiState = MutableStateFlow(ReOnboardTermsUiState())

    /** The bank's refusal of the order, shown over the terms. */
    val error = MutableLiveData<String?>(null)

    /**
     * Empty while error is null and one panel otherwise, so an empty message still shows a panel.
     */
    val panelItems: LiveData<List<Group>> = error.map { message -> message?.let { listOf(errorPanel(it)) }.orEmpty() }

    val actions = RouteEvent<NavDirections>()

    /** The order being made. */
    var pendingOrder: Link? = null
        private set

    /** The document opened last. */
    var termsLink: Link? = null
        private set

    /**
     * termsLink is left as it was.
     */
    fun reset() {
        uiState.value = ReOnboardTermsUiState()
        error.value = null
        pendingOrder = null
    }

    fun onTermsCheckboxClicked(checked: Boolean) {
        // Ticking clears the terms error; unticking keeps it as it is: showTermsError true with
        // checked false stays true, while checked true always gives false.
        uiState.update { it.copy(isPreContractInformationChecked = checked, showTermsError = it.showTermsError && !checked) }
    }

    /** Orders the BankID once the terms are approved. */
    fun order() {
        if (!uiState.value.isPreContractInformationChecked) {
            // Shows the terms error and orders nothing; the service is not called.
            uiState.update { it.copy(showTermsError = true) }
            return
        }
        error.value = null
        viewModelScope.launch {
            when (val result = service.order()) {
                is RepoResult.Success -> {
                    pendingOrder = result.data.checkStatusLink
                    // The issuing screen gets the same check link and first polling delay that the
                    // order answer gave.
                    actions.value = ReOnboardIdControlTermsFragmentDirections.toBankIdIssuingFragment(
                        result.data.checkStatusLink,
                        result.data.initialPollingDelay,
                    )
                }
                is RepoResult.Error -> when (result.errorCode()) {
                    "TOO_MANY_BANK_IDS" -> uiState.update { it.copy(showTooManyBankIdsAlert = true, errorMessage = result.errorMessage()) }
                    "ID_CONTROL_REQUIRED" -> uiState.update {
                        // The ID control requirement becomes ID_VERIFICATION_GENERAL_ERROR; any
                        // other code, or none, lands in error with the message or an empty string.
                        it.copy(errorCode = ReOnboardErrorCode.ID_VERIFICATION_GENERAL_ERROR, errorMessage = result.errorMessage())
                    }
                    else -> error.value = result.errorMessage().orEmpty()
                }
            }
        }
    }

    fun openGeneralTerms() = openLink(Link("GENERAL_TERMS"))

    fun openPreContractInformation() = openLink(Link("PRE_CONTRACT_INFORMATION"))

    /** Fetches the document [link] names and opens it. */
    fun openLink(link: Link) {
        // Set before the fetch, so it names the last document asked for even when fetching fails.
        termsLink = link
        viewModelScope.launch {
            val result = service.document(link.url)
            if (result is RepoResult.Success) {
                // Writes on the IO dispatcher, off the main thread; a later fetch of the same link
                // overwrites the same file.
                val file = withContext(Dispatchers.IO) {
                    // The name is link.url lowercased plus .pdf: a url of GENERAL_TERMS gives
                    // general_terms.pdf in the cache directory.
                    File(ApplicationContext.context.cacheDir, "${link.url.lowercase()}.pdf").apply {
                        // use closes the response body after its bytes are read, also when reading
                        // throws.
                        result.data.use { body -> writeBytes(body.bytes()) }
                    }
                }
                uiState.update { it.copy(file = file) }
            } else if (result is RepoResult.Error) {
                error.value = result.errorMessage().orEmpty()
            }
        }
    }
}
