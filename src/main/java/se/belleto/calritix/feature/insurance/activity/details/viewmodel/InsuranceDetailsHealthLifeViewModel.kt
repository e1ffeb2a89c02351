package se.belleto.calritix.feature.insurance.activity.details.viewmodel

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import java.math.BigDecimal
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import retrofit2.http.GET
import retrofit2.http.Path
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.feature.insurance.activity.details.model.InsuranceHealthLifeDetails
import se.belleto.calritix.feature.insurance.model.DocumentLink
import se.belleto.calritix.feature.insurance.util.getResourceString
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeEditUnemploymentInsuranceData
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsurancePaymentData
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceSummaryItemData
import se.belleto.calritix.lib.insurance.healthlife.model.InsuranceAmount
import se.belleto.calritix.lib.insurance.healthlife.model.ProductType

/**
 * The rules of a health or life insurance product that a change keeps to; a rule the product lacks is null. Its
 * [documents] are those its about page lists.
 */
internal class HealthLifeProduct(
    val productType: ProductType,
    val insuranceRules: Rules = Rules(),
    val documents: List<DocumentLink>? = null,
) {
    class Rules(
        val income: BigDecimal? = null,
        val ageIncrease: Int? = null,
        val residentInSweden12Months: Boolean? = null,
        val insuranceAmount: InsuranceAmount? = null,
    )
}

/** The details screen's content: null until the bank has answered. */
internal data class State(
    val details: InsuranceHealthLifeDetails? = null,
    val insuranceId: String? = null,
    val product: HealthLifeProduct? = null,
)

/** What the details screen does once: open a page or a flow, or ask about a signing under way. */
internal sealed class Effect {
    data class NavigateToItemDetails(val item: HealthLifeInsuranceSummaryItemData) : Effect()
    data class NavigateToInsuranceDetails(val details: InsuranceHealthLifeDetails) : Effect()
    data class NavigateToPaymentDetails(val payment: HealthLifeInsurancePaymentData) : Effect()
    data class NavigateToDocumentDetails(val documents: List<DocumentLink>) : Effect()
    data class NavigateToEditInsurance(
        val editData: HealthLifeEditUnemploymentInsuranceData,
        val product: HealthLifeProduct,
        val verifiedRules: Boolean = false,
    ) : Effect()
    data class NavigateToCancelInsurance(
        val editData: HealthLifeEditUnemploymentInsuranceData,
        val productType: ProductType,
    ) : Effect()
    data class HandleOngoingEsigningCase(val editData: HealthLifeEditUnemploymentInsuranceData, val product: HealthLifeProduct) : Effect()
}

/** The bank's health and life insurances. */
internal interface HealthLifeDetailsService {
    @GET("insurance/healthlife/{id}")
    suspend fun details(@Path("id") id: String): RepoResult<InsuranceHealthLifeDetails>

    @GET("insurance/healthlife/products/{productType}")
    suspend fun product(@Path("productType") productType: ProductType): RepoResult<HealthLifeProduct>
}

/**
 * A health or life insurance of the customer ([insuranceId], of [productType]): its details and product rules from
 * the bank, reloaded after a change or a cancellation, and the pages and flows its rows open.
 */
internal class InsuranceDetailsHealthLifeViewModel(
    private val insuranceId: String,
    private val productType: ProductType,
    private val service: HealthLifeDetailsService = createService(HealthLifeDetailsService::class.java),
) : ViewModel() {

    class Factory(private val insuranceId: String, private val productType: ProductType) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            InsuranceDetailsHealthLifeViewModel(insuranceId, productType) as T
    }

    private val _state = MutableStateFlow(State())
    val state: StateFlow<State> = _state

    private val effects = Channel<Effect>(Channel.BUFFERED)
    val effect: Flow<Effect> = effects.receiveAsFlow()

    init {
        load()
    }

    private fun load() {
        viewModelScope.launch {
            val details = (service.details(insuranceId) as? RepoResult.Success)?.data ?: return@launch
            val product = (service.product(productType) as? RepoResult.Success)?.data
            _state.value = State(details, insuranceId, product)
        }
    }

    /** A change was made or given up: the details are loaded again. */
    fun onEdit() = load()

    /** A cancellation was made or given up: the details are loaded again. */
    fun onCancel() = load()

    fun onSummaryItemClicked(title: String, subtitle: String?, value: String?, info: String) =
        send(Effect.NavigateToItemDetails(HealthLifeInsuranceSummaryItemData(title, subtitle, value, info)))

    fun onInsuredAmountClicked(details: InsuranceHealthLifeDetails) = onSummaryItemClicked(
        getResourceString(R.string.health_life_insurance_details_insured_amount),
        null,
        details.amountText(),
        getResourceString(R.string.health_life_insurance_details_insured_amount_info)
    )

    fun onCriticalInjuryClicked() = onSummaryItemClicked(
        getResourceString(R.string.health_life_insurance_details_critical_injury),
        getResourceString(R.string.health_life_insurance_details_tax_free),
        getResourceString(R.string.health_life_insurance_details_amount_critical_disability_value),
        getResourceString(R.string.health_life_insurance_details_critical_injury_info)
    )

    fun onReferralLetterClicked() = onSummaryItemClicked(
        getResourceString(R.string.health_life_insurance_details_referral_letter),
        null,
        getResourceString(R.string.generic_no),
        getResourceString(R.string.health_life_insurance_details_referral_letter_info)
    )

    fun onInsuranceDetailsClicked(details: InsuranceHealthLifeDetails) = send(Effect.NavigateToInsuranceDetails(details))

    /** The payment page: what the insurance costs and that it is paid each month. */
    fun onPaymentDetailsClicked(details: InsuranceHealthLifeDetails) = send(
        Effect.NavigateToPaymentDetails(
            HealthLifeInsurancePaymentData(
                getResourceString(R.string.health_life_insurance_details_information_payment),
                details.costText(),
                getResourceString(R.string.health_life_insurance_details_payment_period_monthly)
            )
        )
    )

    fun onDocumentsClicked(documents: List<DocumentLink>) = send(Effect.NavigateToDocumentDetails(documents))

    /** The bank's claim page opens in the browser. */
    fun onSubmitClaimLinkClicked() =
        startOutside(Intent(Intent.ACTION_VIEW, Uri.parse(getResourceString(R.string.health_life_insurance_submit_claim_3_kronor_link))))

    /** The health care claim is made by phone. */
    fun onHealthCareClaimClicked() = dial(R.string.health_life_insurance_submit_claim_health_care_phone_number)

    /** The customer service is called to change or cancel what the app does not. */
    fun onCallUsClicked() = dial(R.string.health_life_insurance_customer_service_phone_number)

    fun onEditInsuranceClicked(editData: HealthLifeEditUnemploymentInsuranceData, product: HealthLifeProduct) =
        send(Effect.NavigateToEditInsurance(editData, product))

    fun onCancelInsuranceClicked(editData: HealthLifeEditUnemploymentInsuranceData, productType: ProductType) =
        send(Effect.NavigateToCancelInsurance(editData, productType))

    /** The customer goes on with a change although a signing is under way. */
    fun onOngoingCaseConfirmed(effect: Effect.HandleOngoingEsigningCase) =
        send(Effect.NavigateToEditInsurance(effect.editData, effect.product, verifiedRules = true))

    /** The customer leaves the signing under way as it is. */
    @Suppress("UNUSED_PARAMETER")
    fun onOngoingCaseDismissed(effect: Effect.HandleOngoingEsigningCase) = Unit

    private fun send(effect: Effect) {
        viewModelScope.launch { effects.send(effect) }
    }

    private fun dial(numberRes: Int) =
        startOutside(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getResourceString(numberRes))))

    private fun startOutside(intent: Intent) =
        ApplicationContext.context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
