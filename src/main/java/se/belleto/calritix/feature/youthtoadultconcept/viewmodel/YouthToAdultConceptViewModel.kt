package se.belleto.calritix.feature.youthtoadultconcept.viewmodel

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.feature.youthtoadultconcept.api.YouthToAdultConceptService
import se.belleto.calritix.feature.youthtoadultconcept.model.ESigningCaseResponse
import se.belleto.calritix.feature.youthtoadultconcept.model.Price
import se.belleto.calritix.feature.youthtoadultconcept.model.ProductEnum
import se.belleto.calritix.feature.youthtoadultconcept.model.ProductPartEnum
import se.belleto.calritix.feature.youthtoadultconcept.model.QuestionnaireResponse
import se.belleto.calritix.lib.youthtoadultlib.model.CustomerAccount

/**
 * The youth-to-adult concept flow, shared by the screens of one activity: the bank's offer, the
 * account the customer pays it from, the agreement to sign and whether it is signed.
 */
class YouthToAdultConceptViewModel : ViewModel() {

    private val service by lazy { createService(YouthToAdultConceptService::class.java) }

    val isLoading = MutableLiveData(false)
    val questionnaireResponse = MutableLiveData<QuestionnaireResponse?>()

    /** The card the customer ordered along the flow, if any. */
    var issuedCard: String? = null

    /** The account the concept is paid from. */
    var debitAccount: CustomerAccount? = null

    /** The account validated on Continue; null when none is chosen (the screen shows the error). */
    val validationResult = MutableLiveData<CustomerAccount?>(null)

    /** The e-signing case of the concept's agreement, once the bank has the application. */
    val eSigningCase = MutableLiveData<ESigningCaseResponse?>()

    /** True once the bank has the agreement signed, false while it is not. */
    val signingCompleted = MutableLiveData<Boolean?>()

    fun flowId(): String? = questionnaireResponse.value?.flowId

    fun loadQuestionnaire() = load {
        (service.fetchQuestionnaire() as? RepoResult.Success)?.let { questionnaireResponse.value = it.data }
    }

    fun getPrices(product: ProductEnum, part: ProductPartEnum): List<Price>? =
        questionnaireResponse.value?.productPrices?.firstOrNull { it.product == product && it.productPart == part }?.prices

    /** The concept's price. */
    fun getSelectedPrice(): Price? = questionnaireResponse.value?.concept?.price

    fun hasTelephoneService(): Boolean = questionnaireResponse.value?.hasTelephoneService == true

    fun hasCardService(): Boolean = questionnaireResponse.value?.hasCardService == true

    /** The concept adds the telephone service when the customer has none. */
    fun includesTelephoneService(): Boolean = !hasTelephoneService()

    /** Opens the concept's terms in the browser. */
    fun openTermsLink() {
        val url = questionnaireResponse.value?.concept?.termsUrl ?: return
        ApplicationContext.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** Continue on the account step: with an account chosen, the bank gets the application and answers with the agreement to sign. */
    fun validate() {
        val account = debitAccount
        validationResult.value = account
        if (account == null) return
        load {
            val result = service.apply(mapOf("flowId" to flowId(), "accountNumber" to account.accountNumber))
            if (result is RepoResult.Success) eSigningCase.value = result.data
        }
    }

    /** Whether the bank has the agreement signed. */
    fun loadConfirmation() = load {
        (service.confirmation(flowId()) as? RepoResult.Success)?.let { signingCompleted.value = it.data.completed }
    }

    private fun load(call: suspend () -> Unit) {
        isLoading.value = true
        viewModelScope.launch {
            call()
            isLoading.value = false
        }
    }
}
