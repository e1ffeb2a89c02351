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
import se.belleto.calritix.feature.insurance.model.Account
import se.belleto.calritix.feature.insurance.model.HomeSignUpCategory
import se.belleto.calritix.feature.insurance.model.HomeSignUpProduct
import se.belleto.calritix.feature.insurance.model.OtherBuilding
import se.belleto.calritix.feature.insurance.model.PaymentCategory
import se.belleto.calritix.feature.insurance.model.ProposalPaymentPeriod
import se.belleto.calritix.feature.insurance.service.InsuranceHomeSignUpProposalBaseInfoResponse
import se.belleto.calritix.feature.insurance.service.InsuranceHomeSignUpProposalResponse
import se.belleto.calritix.feature.insurance.service.InsuranceHomeSignUpPropertyResponse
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

    /** The property designation of the residence, as entered. */
    val residentialId = MutableLiveData<String?>()

    /** The municipality picked, where the kind of residence asks for one. */
    var municipalityId: String? = null

    /** The residence the bank found at the address entered; null before it is looked up. */
    val propertyResponse = MutableLiveData<InsuranceHomeSignUpPropertyResponse?>()

    /**
     * Asks the bank what it tells a sign-up for the kind of residence chosen before anything is filled in (link
     * InsuranceNonLifeHomeBaseInfo): how many other buildings it insures, the start dates it takes; kept in
     * [baseInfoResponse].
     */
    fun loadBaseInfo() {
        val link = TdeLinkProvider.getLink("InsuranceNonLifeHomeBaseInfo") ?: return
        send(link, mapOf("category" to selectedCategory.value?.category)) { code, text ->
            if (code in 200..299) {
                baseInfoResponse.value = (Gson().fromJson(text, InsuranceHomeSignUpProposalBaseInfoResponse::class.java) ?: InsuranceHomeSignUpProposalBaseInfoResponse())
                    .apply { httpStatusCode = code }
            }
        }
    }

    /**
     * Asks the bank for the residence at the address entered (link InsuranceNonLifeHomeProperty): what it finds goes to
     * [propertyResponse] and fills in the living and non-living space and building year not entered; a refusal (an
     * address it can't find) goes to [proposalResponse], as the price could not be calculated.
     */
    fun lookUpProperty() {
        val link = TdeLinkProvider.getLink("InsuranceNonLifeHomeProperty") ?: return
        val body = mapOf(
            "category" to selectedCategory.value?.category,
            "streetAddress" to streetAddress.value,
            "postalCode" to postalCode.value,
            "residentialId" to residentialId.value
        )
        send(link, body) { code, text ->
            if (code !in 200..299) return@send onRefused(code, text)
            val property = (Gson().fromJson(text, InsuranceHomeSignUpPropertyResponse::class.java) ?: InsuranceHomeSignUpPropertyResponse()).apply { httpStatusCode = code }
            if (livingSpace == null) livingSpace = property.livingSpace
            if (nonLivingSpace == null) nonLivingSpace = property.nonLivingSpace
            if (buildingYearLiveData.value == null) buildingYearLiveData.value = property.buildingYear
            city.value = property.city
            // The refusal of an address before is done with.
            if (proposalResponse.value?.isSuccess == false) proposalResponse.value = null
            propertyResponse.value = property
        }
    }

    /**
     * Sends the application for a price (link InsuranceNonLifeHomePriceProposal) of the kind of residence with the
     * living space confirmed and the package chosen (the basic one until one is chosen): the bank's proposal, or
     * its refusal, goes to [proposalResponse].
     */
    fun sendApplication() {
        val link = TdeLinkProvider.getLink("InsuranceNonLifeHomePriceProposal") ?: return
        val body = mapOf(
            "category" to selectedCategory.value?.category,
            "packageName" to (packageName ?: DEFAULT_PACKAGE),
            "livingSpace" to livingSpace,
            "otherBuildings" to otherBuildings.value.orEmpty(),
            "paymentMethod" to proposalResponse.value?.paymentMethod
        )
        send(link, body) { code, text ->
            if (code !in 200..299) return@send onRefused(code, text)
            onProposal((Gson().fromJson(text, InsuranceHomeSignUpProposalResponse::class.java) ?: InsuranceHomeSignUpProposalResponse()).apply { httpStatusCode = code })
        }
    }

    private fun onRefused(code: Int, text: String) {
        proposalResponse.value = InsuranceHomeSignUpProposalResponse().apply {
            errorMessages = TdeRestCallback.errorResponse(text).errorMessages
            httpStatusCode = code
        }
    }

    private fun send(link: Link, body: Any?, onAnswer: (Int, String) -> Unit) {
        BelletoNetworkConfig.clientFactory().okHttpClient()
            .newCall(OkHttpExtensions.toOkHttpRequest(link, body))
            .enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) = Unit

                override fun onResponse(call: Call, response: Response) {
                    val text = response.use { it.body?.string().orEmpty() }
                    val code = response.code
                    android.os.Handler(android.os.Looper.getMainLooper()).post { onAnswer(code, text) }
                }
            })
    }

    /** True once the bank has found the residence at the address entered. */
    fun isSelectedPropertyValidated(): Boolean = propertyResponse.value?.isSuccess == true

    /** The package's proposal the customer has chosen; the bank's package asked for until then. */
    val proposalRequest = MutableLiveData<InsuranceHomeSignUpProposalResponse.PackageProposal?>()

    /** The start date chosen (the renewal's start date under the sign-up's name); null before one is. */
    val effectiveDate: MutableLiveData<String?> get() = enteredStartDate

    /** True after going on was tried without a start date. */
    val startDateValidationError = MutableLiveData<Boolean?>()

    /** How the customer pays (a way of the package's) and the payment period chosen. */
    val selectedPaymentCategory = MutableLiveData<PaymentCategory?>()
    val selectedPaymentOption = MutableLiveData<ProposalPaymentPeriod?>()

    /** The insurance a quote changes; null in a sign-up for a new insurance. */
    var currentlyProcessedInsuranceProduct: HomeSignUpProduct? = null

    /** True once the customer has accepted the conditions of the payment. */
    val conditionsAccepted = MutableLiveData(false)

    /** The insurance whose buildings a change is about; none in a sign-up (whose building step then explains winterized). */
    val contractSelectedLiveData: MutableLiveData<HomeSignUpProduct?>? = null

    /** The account the direct debit is drawn from, where one is chosen (no step of this build chooses one). */
    val account = MutableLiveData<Account?>()

    /** The approval's names for what the steps keep: the insurance, its proposal, the address and the facts given. */
    fun product(): HomeSignUpProduct? = selectedProduct
    val proposal: MutableLiveData<InsuranceHomeSignUpProposalResponse?> get() = proposalResponse
    val address: MutableLiveData<String?> get() = streetAddress
    fun zipCode(): String? = postalCode.value
    fun coInsuredName(): String? = coInsuredPartner
    fun numberOfBoats(): Int? = smallBoatsLiveData.value

    /** The terms' tick of the approval (the renewal's under the sign-up's name). */
    val termsAccepted: MutableLiveData<Boolean> get() = termsAndConditionsChecked

    /** The quote of an insurance being renewed (its name); null in a sign-up. */
    val quote: String? get() = productName

    /** Where no product is chosen (a quote), what the quote is for: its kind, name and package. */
    val defaultType: InsuranceType? get() = insuranceType
    val defaultName: String? get() = productName
    val defaultPremium: String? get() = packageName

    /** True where a proposal insures the property alone, without the home in it. */
    fun isPropertyOnly(): Boolean = isProposalFlow && selectedProduct?.type?.canHaveOtherBuildings == true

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
        proposalRequest.value = response.proposalFor(proposalRequest.value?.discount ?: response.packageName)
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
        send(link, null) { code, body -> onQuote(code, body) }
    }

    private fun onQuote(code: Int, body: String) {
        if (code !in 200..299) {
            proposalResponse.value = InsuranceHomeSignUpProposalResponse().apply {
                errorMessages = TdeRestCallback.errorResponse(body).errorMessages
                httpStatusCode = code
            }
            return
        }
        val quote = Gson().fromJson(body, HomeQuote::class.java) ?: HomeQuote()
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
        proposalResponse.value = (Gson().fromJson(body, InsuranceHomeSignUpProposalResponse::class.java) ?: InsuranceHomeSignUpProposalResponse()).apply { httpStatusCode = code }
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
            "smallBoats" to smallBoatsLiveData.value,
            "otherBuildings" to otherBuildings.value
        )
        send(link, body) { code, text ->
            if (code in 200..299) {
                onQuote(code, text)
                onAnswer(null)
            } else {
                onAnswer(TdeRestCallback.errorResponse(text).errorMessages?.joinGeneralErrors())
            }
        }
    }

    private companion object {
        /** The package a price is first asked for, before the customer chooses one. */
        const val DEFAULT_PACKAGE = "BAS"
    }
}
