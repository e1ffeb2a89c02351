package se.belleto.calritix.feature.insurance.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.common.extensions.OkHttpExtensions
import se.belleto.calritix.common.service.rest.tde.TdeRestCallback
import se.belleto.calritix.core.network.BelletoNetworkConfig
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.feature.insurance.model.InsuranceType
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import se.belleto.calritix.feature.insurance.model.HomeSignUpCategory
import se.belleto.calritix.feature.insurance.model.HomeSignUpProduct
import se.belleto.calritix.feature.insurance.model.OtherBuilding
import se.belleto.calritix.feature.insurance.service.InsuranceHomeSignUpProposalBaseInfoResponse
import se.belleto.calritix.feature.insurance.service.InsuranceHomeSignUpProposalResponse
import se.belleto.calritix.lib.insurance.nonlife.model.ProductPackage

/**
 * The state of a home insurance sign-up, shared by its steps (scoped to the insurance navigation graph).
 */
class InsurancesSignUpHomeViewModel : ViewModel() {

    /** The kind of residence chosen on the first step; null before a choice. */
    val selectedCategory = MutableLiveData<HomeSignUpCategory?>()

    /** The home insurance being signed up for; null before the kind of residence is known. */
    var selectedProduct: HomeSignUpProduct? = null

    /** The name of the insurance a quote renews; null in a sign-up for a new insurance. */
    var productName: String? = null

    /** True in a sign-up the bank proposed (a price proposal), which has the property step. */
    var isProposalFlow = false

    /** True where a guardian signs up for a customer with a protected identity. */
    var isProtectedIdentityGuardianProposal = false

    /** What the bank tells the sign-up before anything is filled in; null until loaded. */
    val baseInfoResponse = MutableLiveData<InsuranceHomeSignUpProposalBaseInfoResponse?>()

    /** The latest price proposal (or the bank's errors of the last attempt); null before the first. */
    val proposalResponse = MutableLiveData<InsuranceHomeSignUpProposalResponse?>()

    /** The address of the residence, as entered or as the bank has it for a protected identity. */
    val streetAddress = MutableLiveData<String?>()
    val careOfAddress = MutableLiveData<String?>()
    val postalCode = MutableLiveData<String?>()
    val city = MutableLiveData<String?>()

    /** True where the customer's address is protected (the bank then gives it, and it is not shown). */
    fun hasProtectedIdentity(): Boolean = baseInfoResponse.value?.protectedIdentityInformation != null

    /** The other buildings on the property, insured with it. */
    val otherBuildings = MutableLiveData<List<OtherBuilding>?>()

    /** Set before a change the customer made themselves, so its new price is not announced. */
    var suppressPriceUpdate = false

    /** The monthly price last announced. */
    var lastPriceAmount: String? = null

    private val priceUpdateEvents = MutableSharedFlow<String>(extraBufferCapacity = 1)

    /** The monthly price of each new price proposal, as the steps announce it. */
    val priceUpdates: SharedFlow<String> get() = priceUpdateEvents

    /** Keeps a new price proposal and announces its monthly price. */
    fun onProposal(response: InsuranceHomeSignUpProposalResponse) {
        proposalResponse.value = response
        response.monthlyAmount?.let { priceUpdateEvents.tryEmit(it) }
    }

    /** True where the home is a flat (rented or tenant-owned), with no property and no property step. */
    fun isTenant(): Boolean = selectedProduct?.type?.canHaveOtherBuildings == false

    /** True once the customer has approved the terms and conditions. */
    var isTermsAndConditionsApproved = false
        private set

    /** True after going on was tried without approving the terms; the approval row shows its error. */
    var hasTermsAndConditionsError = false
        private set

    /** Tells the more-information step to rebuild its approval row. */
    val additionalInfoUpdates = MutableLiveData<Unit>()

    fun approveTermsAndConditions(approved: Boolean) {
        isTermsAndConditionsApproved = approved
    }

    fun clearTermsAndConditionsError() {
        hasTermsAndConditionsError = false
    }

    /** Going on needs the approval: without it the error shows and false is returned. */
    fun checkTermsAndConditions(): Boolean {
        hasTermsAndConditionsError = !isTermsAndConditionsApproved
        if (hasTermsAndConditionsError) additionalInfoUpdates.value = Unit
        return isTermsAndConditionsApproved
    }

    // The quote of an insurance the customer has (the home quote screens): what the renewal would insure, as the
    // bank has it, and its price in [proposalResponse].

    /** The kind of home insurance the quote is for. */
    var insuranceType: InsuranceType? = null

    /** The package the quote is for. */
    var packageName: String? = null
    var currentProductPackage: ProductPackage? = null

    /** The living and non-living space of the residence, in square metres. */
    var livingSpace: Int? = null
    var nonLivingSpace: Int? = null

    val buildingYearLiveData = MutableLiveData<String?>()
    val bathroomCountLiveData = MutableLiveData<Int?>()
    val tenantOwnershipAddOnLiveData = MutableLiveData<Boolean?>()
    val smallBoatsLiveData = MutableLiveData<Int?>()

    /** The name of the co-insured partner; null where there is none. */
    var coInsuredPartner: String? = null
    var partnerIdNumber: String? = null
    var isRentedOut: Boolean? = null

    /** The start date of the renewal, the quote's own until the customer gives another. */
    val enteredStartDate = MutableLiveData<String?>()

    /** True once the customer has ticked the terms of the renewal. */
    val termsAndConditionsChecked = MutableLiveData(false)

    /** Where the quote is renewed (its next link), as the bank's quote gives it. */
    val linksData = MutableLiveData<QuoteLinks?>()

    /**
     * Asks the bank for the quote of the home insurance being renewed (link InsuranceNonLifeHomeQuote): its price
     * goes to [proposalResponse] (with the bank's errors where it refuses, as for a quote no longer valid) and
     * what it insures to the quote's fields.
     */
    fun loadDetails() {
        val link = TdeLinkProvider.getLink("InsuranceNonLifeHomeQuote") ?: return
        BelletoNetworkConfig.clientFactory().okHttpClient()
            .newCall(OkHttpExtensions.toOkHttpRequest(link, null))
            .enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) = Unit

                override fun onResponse(call: Call, response: Response) {
                    val body = response.use { it.body?.string().orEmpty() }
                    val code = response.code
                    android.os.Handler(android.os.Looper.getMainLooper()).post { onQuote(code, body) }
                }
            })
    }

    private fun onQuote(code: Int, body: String) {
        if (code !in 200..299) {
            proposalResponse.value = InsuranceHomeSignUpProposalResponse().apply {
                errorMessages = TdeRestCallback.errorResponse(body).errorMessages
                httpStatusCode = code
            }
            return
        }
        val quote = Gson().fromJson(body, HomeQuote::class.java)
        insuranceType = quote.insuranceType
        packageName = quote.packageName
        currentProductPackage = quote.productPackage
        partnerIdNumber = quote.partnerIdNumber
        livingSpace = quote.livingSpace
        nonLivingSpace = quote.nonLivingSpace
        coInsuredPartner = quote.coInsuredPartner
        isRentedOut = quote.isRentedOut
        streetAddress.value = quote.streetAddress
        postalCode.value = quote.postalCode
        otherBuildings.value = quote.otherBuildings
        buildingYearLiveData.value = quote.buildingYear
        bathroomCountLiveData.value = quote.numberOfBathrooms
        tenantOwnershipAddOnLiveData.value = quote.tenantOwnershipAddOn
        smallBoatsLiveData.value = quote.smallBoats
        linksData.value = quote.links
        baseInfoResponse.value = quote.baseInfo
        proposalResponse.value = Gson().fromJson(body, InsuranceHomeSignUpProposalResponse::class.java).apply { httpStatusCode = code }
    }

    /** What a quote insures, as the bank gives it beside its price. */
    private class HomeQuote(
        val insuranceType: InsuranceType? = null,
        val packageName: String? = null,
        val productPackage: ProductPackage? = null,
        val partnerIdNumber: String? = null,
        val livingSpace: Int? = null,
        val nonLivingSpace: Int? = null,
        val buildingYear: String? = null,
        val numberOfBathrooms: Int? = null,
        val streetAddress: String? = null,
        val postalCode: String? = null,
        val coInsuredPartner: String? = null,
        val isRentedOut: Boolean? = null,
        val tenantOwnershipAddOn: Boolean? = null,
        val smallBoats: Int? = null,
        val otherBuildings: List<OtherBuilding>? = null,
        val links: QuoteLinks? = null,
        val baseInfo: InsuranceHomeSignUpProposalBaseInfoResponse? = null
    )

    /** The links of a quote: [nextLink] renews the insurance on it, [priceLink] prices it anew on changed facts. */
    class QuoteLinks(val nextLink: Link? = null, val priceLink: Link? = null)

    /** Asks the bank for the quote again: what it insures and its price, as the bank holds them. */
    fun getPropertyData() = loadDetails()

    /**
     * Sends the residence's facts and what the quote insures besides, as they stand here, to the quote's price link:
     * the bank keeps them on the quote and prices it anew (the quote's fields and [proposalResponse] take its answer); [onAnswer] is given null then, or the bank's reason
     * for refusing them.
     */
    fun requestPrice(onAnswer: (String?) -> Unit) {
        val link = linksData.value?.priceLink ?: return
        val body = mapOf(
            "proposalId" to proposalResponse.value?.proposalId,
            "livingSpace" to livingSpace,
            "nonLivingSpace" to nonLivingSpace,
            "buildingYear" to buildingYearLiveData.value,
            "numberOfBathrooms" to bathroomCountLiveData.value,
            "streetAddress" to streetAddress.value,
            "postalCode" to postalCode.value,
            "productPackage" to currentProductPackage?.name,
            "coInsuredPartner" to (coInsuredPartner != null),
            "partnerIdNumber" to partnerIdNumber,
            "isRentedOut" to isRentedOut,
            "tenantOwnershipAddOn" to tenantOwnershipAddOnLiveData.value,
            "smallBoats" to smallBoatsLiveData.value
        )
        BelletoNetworkConfig.clientFactory().okHttpClient()
            .newCall(OkHttpExtensions.toOkHttpRequest(link, body))
            .enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) = Unit

                override fun onResponse(call: Call, response: Response) {
                    val text = response.use { it.body?.string().orEmpty() }
                    val code = response.code
                    android.os.Handler(android.os.Looper.getMainLooper()).post {
                        if (code in 200..299) {
                            onQuote(code, text)
                            onAnswer(null)
                        } else {
                            onAnswer(TdeRestCallback.errorResponse(text).errorMessages?.joinGeneralErrors())
                        }
                    }
                }
            })
    }
}
