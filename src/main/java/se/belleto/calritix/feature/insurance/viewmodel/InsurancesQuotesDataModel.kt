package se.belleto.calritix.feature.insurance.viewmodel

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import se.belleto.calritix.common.extensions.OkHttpExtensions
import se.belleto.calritix.general.model.ErrorMessages
import se.belleto.calritix.common.service.rest.tde.TdeRestCallback
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.network.BelletoNetworkConfig
import se.belleto.calritix.feature.insurance.model.DocumentLink
import se.belleto.calritix.feature.insurance.model.InsuranceLevelInformation
import se.belleto.calritix.feature.insurance.model.VehicleType
import se.belleto.calritix.feature.insurance.service.InsuranceDetailsResponse
import se.belleto.calritix.feature.insurance.service.InsuranceHomeSignUpProposalResponse
import se.belleto.calritix.feature.insurance.service.InsuranceVehicleProposalBaseInfoResponse
import se.belleto.calritix.feature.insurance.service.InsuranceVehicleSigningResponse

/**
 * The quote of a vehicle insurance the customer has (the vehicle quote screens, scoped to the insurance graph):
 * the insurance's details, what the bank offers it at ([proposalBaseInfo]: the levels, deductibles, packages,
 * mileages and residential types, with those the quote is for), the bank's price ([proposal]), and what the
 * customer changes in it. A value the customer has not changed reads as the quote's own.
 */
class InsurancesQuotesDataModel : ViewModel() {

    /** The details of the insurance the quote renews. */
    val details = MutableLiveData<InsuranceDetailsResponse?>()

    /** What the bank offers the vehicle at, and the choices of the quote; null until loaded. */
    val proposalBaseInfo = MutableLiveData<InsuranceVehicleProposalBaseInfoResponse?>()

    /** The bank's last answer on the price: the price of the choices, or its refusal of them. */
    val proposal = MutableLiveData<InsuranceHomeSignUpProposalResponse?>()

    /** The last price the bank gave (kept when it refuses a change). */
    val selectedProposal = MutableLiveData<InsuranceHomeSignUpProposalResponse?>()

    // Answers a quote of another kind has (the insured person, property keys, an edit, levels and packages apart);
    // the vehicle quote of this bank gives none of them, and they are emptied with the rest of the quote.
    val proposalInsuredPerson = MutableLiveData<Any?>()
    val propertyKeysBaseInfo = MutableLiveData<Any?>()
    val edit = MutableLiveData<Any?>()
    val propertyKeysProposal = MutableLiveData<Any?>()
    val coverageLevels = MutableLiveData<Any?>()
    val packages = MutableLiveData<Any?>()
    var vehicle: Any? = null

    /** The annual mileage the customer chose; the quote's own until then. */
    var annualDrivingDistances: InsuranceVehicleProposalBaseInfoResponse.Option? = null
        get() = field ?: proposalBaseInfo.value?.selected(proposalBaseInfo.value?.annualDrivingDistances, proposalBaseInfo.value?.annualDrivingDistance)

    /** The errors shown under the mileage and the kind of residence; none until one is missing. */
    var annualDrivingDistanceChecked: String? = null
    var residentialChecked: String? = null

    /** The kind of residence the customer chose; the quote's own until then. */
    var residentials: InsuranceVehicleProposalBaseInfoResponse.Option? = null
        get() = field ?: proposalBaseInfo.value?.selected(proposalBaseInfo.value?.residentials, proposalBaseInfo.value?.residential)

    /** The coverage level the customer chose; the quote's own until then. */
    var insuranceLevelInformation: InsuranceLevelInformation? = null
        get() = field ?: proposalBaseInfo.value?.insuranceLevels?.firstOrNull { it.name == proposalBaseInfo.value?.level }

    /** The package the customer chose (its name); the quote's own until then. */
    var selectedPackage: String? = null
        get() = field ?: proposalBaseInfo.value?.packageName

    /** The deductible the customer chose; the quote's own until then. */
    var selectedDeductible: InsuranceVehicleProposalBaseInfoResponse.Option? = null
        get() = field ?: proposalBaseInfo.value?.selected(proposalBaseInfo.value?.deductibles, proposalBaseInfo.value?.deductible)

    /** The error shown under the deductible: none chosen where the level has one. */
    var deductibleError: String? = null

    /** True where the level chosen has a vehicle damage deductible to choose. */
    fun isDeductibleRequired(): Boolean = showPackagesAndDamageDeductible

    /** The value of the deductible chosen. */
    fun getDeductibleValue(): String? = selectedDeductible?.value

    /** The package of the quote, as the details show it. */
    val vehicleCoverage: String? get() = selectedPackage

    /** The deductible of the quote, as the details show it. */
    val packageDamageDeductibleAmount: String? get() = selectedDeductible?.text

    /** True where the level has a deductible (and so the deductible and the package are shown). */
    val showPackagesAndDamageDeductible: Boolean get() = insuranceLevelInformation?.hasDeductible == true

    /** The vehicle damage (vagnskada) of the level: its deductible; none where the level has no deductible. */
    val bodyDamageName: String? get() = selectedDeductible?.text?.takeIf { showPackagesAndDamageDeductible }

    /** The kind of vehicle the quote is for. */
    val type: VehicleType? get() = proposalBaseInfo.value?.vehicleType

    fun getVehicleType(): VehicleType? = type

    /** The documents of the quote: those of the insurance. */
    fun documentItems(): List<DocumentLink> = details.value?.documents.orEmpty()

    // The renewal (the confirmation step).

    /** The start date of the renewal, the quote's proposed one until the customer gives another. */
    val enteredStartDateLiveData = MutableLiveData<String?>()

    /** True once the customer has ticked the terms of the renewal. */
    val hasAcceptedTermsLiveData = MutableLiveData(false)

    /** The bank's answer to the renewal, once renewed. */
    var signingResponse: InsuranceVehicleSigningResponse? = null

    /** The bank's refusal of the renewal: its general message (503), or all its messages. */
    val errorLiveData = MutableLiveData<String?>()
    val responseErrorsLiveData = MutableLiveData<ErrorMessages?>()

    /** True while the bank is asked for a price of a change. */
    var isUiStateLoading = false

    /**
     * Asks the bank for the price of the quote with the customer's choices (the base info's price link): the bank
     * keeps the choices on the quote and gives the new price, which goes to [proposal] and [selectedProposal];
     * a refusal (a mileage the vehicle is not offered, say) goes to [proposal] only.
     */
    fun requestPrice() {
        val link = proposalBaseInfo.value?.priceLink ?: return
        val body = mapOf(
            "proposalId" to proposalBaseInfo.value?.proposalId,
            "level" to insuranceLevelInformation?.name,
            "packageName" to selectedPackage,
            "deductible" to selectedDeductible?.value,
            "annualDrivingDistance" to annualDrivingDistances?.value,
            "residential" to residentials?.value
        )
        isUiStateLoading = true
        send(link, body) { code, text ->
            isUiStateLoading = false
            val answer = if (code in 200..299) {
                Gson().fromJson(text, InsuranceHomeSignUpProposalResponse::class.java) ?: InsuranceHomeSignUpProposalResponse()
            } else {
                InsuranceHomeSignUpProposalResponse().apply { errorMessages = TdeRestCallback.errorResponse(text).errorMessages }
            }
            answer.httpStatusCode = code
            if (answer.isSuccess) selectedProposal.value = answer
            proposal.value = answer
        }
    }

    private fun send(link: Link, body: Any, onAnswer: (Int, String) -> Unit) {
        BelletoNetworkConfig.clientFactory().okHttpClient().newCall(OkHttpExtensions.toOkHttpRequest(link, body)).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = Unit

            override fun onResponse(call: Call, response: Response) {
                val text = response.use { it.body?.string().orEmpty() }
                val code = response.code
                Handler(Looper.getMainLooper()).post { onAnswer(code, text) }
            }
        })
    }
}
