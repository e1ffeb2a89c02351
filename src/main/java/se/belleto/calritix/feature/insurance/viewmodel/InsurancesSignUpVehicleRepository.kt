package se.belleto.calritix.feature.insurance.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.common.service.rest.tde.TdeErrorResponse
import se.belleto.calritix.common.service.rest.tde.TdeRestRequest
import se.belleto.calritix.feature.insurance.activity.signup.totalpermanentdisability.viewmodel.TpdPaymentAccount
import se.belleto.calritix.feature.insurance.activity.signup.totalpermanentdisability.viewmodel.TpdPaymentAccountsResponse
import se.belleto.calritix.feature.insurance.model.VehicleProduct
import se.belleto.calritix.feature.insurance.service.InsuranceHomeSignUpProposalResponse
import se.belleto.calritix.feature.insurance.service.InsuranceHomeSignUpResponse
import se.belleto.calritix.feature.insurance.service.InsuranceVehicleProposalBaseInfoResponse
import se.belleto.calritix.feature.insurance.service.InsuranceVehicleSignUpProposalResponse
import se.belleto.calritix.lib.insurance.nonlife.model.response.InsuranceNonLifeVehicleInformationResponse

/**
 * The vehicle sign-up's proposal at the bank, kept by the sign-up's graph: the choices made on its steps, the price
 * the bank gives for them (link InsuranceNonLifeVehiclePriceProposal) and the approval (the proposal's next link).
 */
class InsurancesSignUpVehicleRepository : ViewModel() {

    /** What the bank offers the vehicle at, with the choices it priced. */
    val baseInfo = MutableLiveData<InsuranceVehicleProposalBaseInfoResponse?>()

    /** The price proposal of the choices. */
    val proposal = MutableLiveData<InsuranceHomeSignUpProposalResponse?>()

    /** Where the customer reaches the insurance service, as the last proposal told. */
    val contactDetails = MutableLiveData<InsuranceVehicleSignUpProposalResponse.SignUpContactDetails?>()

    val loading = MutableLiveData(false)

    /** The bank's refusal of the last request; null after an answer. */
    val error = MutableLiveData<String?>()

    /** The choices the next price is asked for; null leaves the bank's proposed one. */
    var level: String? = null
    var deductible: String? = null
    var annualDrivingDistance: String? = null
    var residential: String? = null
    var packageName: String? = null

    /** The accounts the bank offers for the direct debit (link InsuranceNonLifeVehiclePaymentAccounts). */
    val accounts = MutableLiveData<List<TpdPaymentAccount>?>()

    /** The start date (yyyy-MM-dd) and the account paying by direct debit, sent with the approval. */
    var startDate: String? = null
    var account: String? = null

    /** Forgets the proposal and the choices, for a sign-up of another vehicle. */
    fun clear() {
        baseInfo.value = null
        proposal.value = null
        error.value = null
        level = null
        deductible = null
        annualDrivingDistance = null
        residential = null
        packageName = null
    }

    /**
     * Asks the bank for the price of [product] for [vehicle] at the choices; its answer sets the choices as the bank
     * priced them. [onPriced] follows an answer (not a refusal).
     */
    fun requestPrice(
        context: Context,
        product: VehicleProduct?,
        vehicle: InsuranceNonLifeVehicleInformationResponse?,
        onPriced: () -> Unit = {}
    ) {
        val link = TdeLinkProvider.getLink("InsuranceNonLifeVehiclePriceProposal") ?: return
        val requestBody = mapOf(
            "insuranceProduct" to product?.vehicleType?.name,
            "licencePlateNumber" to vehicle?.licencePlateNumber,
            "level" to level,
            "deductible" to deductible,
            "annualDrivingDistance" to annualDrivingDistance,
            "residential" to residential,
            "packageName" to packageName
        )
        loading.value = true
        InsuranceSignUpLoader(context).load(
            object : TdeRestRequest(link) {
                override val body: Any get() = requestBody
            },
            InsuranceVehicleSignUpProposalResponse::class.java,
            { answer ->
                answer.baseInfo?.let {
                    level = it.level
                    deductible = it.deductible
                    annualDrivingDistance = it.annualDrivingDistance
                    residential = it.residential
                    packageName = it.packageName
                }
                error.value = null
                baseInfo.value = answer.baseInfo
                proposal.value = answer.proposal
                contactDetails.value = answer.contactDetails
                loading.value = false
                onPriced()
            },
            { refused ->
                // The choices stay as the last price had them.
                baseInfo.value?.let {
                    level = it.level
                    deductible = it.deductible
                    annualDrivingDistance = it.annualDrivingDistance
                    residential = it.residential
                    packageName = it.packageName
                }
                error.value = messageOf(refused)
                loading.value = false
            }
        )
    }

    /** Asks the bank for the accounts the direct debit may be drawn from; the first is taken until one is chosen. */
    fun loadAccounts(context: Context) {
        val link = TdeLinkProvider.getLink("InsuranceNonLifeVehiclePaymentAccounts") ?: return
        loading.value = true
        InsuranceSignUpLoader(context).load(
            TdeRestRequest(link),
            TpdPaymentAccountsResponse::class.java,
            { answer ->
                val offered = answer.accounts.orEmpty()
                if (offered.none { it.accountNumber == account }) account = offered.firstOrNull()?.accountNumber
                accounts.value = offered
                loading.value = false
            },
            {
                error.value = messageOf(it)
                loading.value = false
            }
        )
    }

    /** Approves the proposal (its next link) with the start date, the account and the terms' tick. */
    fun approve(context: Context, termsAccepted: Boolean, onApproved: (InsuranceHomeSignUpResponse) -> Unit) {
        val link = proposal.value?.nextLink ?: return
        val requestBody = mapOf("startDate" to startDate, "account" to account, "termsAccepted" to termsAccepted)
        loading.value = true
        InsuranceSignUpLoader(context).load(
            object : TdeRestRequest(link) {
                override val body: Any get() = requestBody
            },
            InsuranceHomeSignUpResponse::class.java,
            {
                error.value = null
                loading.value = false
                onApproved(it)
            },
            {
                error.value = messageOf(it)
                loading.value = false
            }
        )
    }

    private fun messageOf(refused: TdeErrorResponse): String? =
        refused.errorMessages?.getGeneral()?.firstOrNull()?.message
            ?: refused.errorMessages?.getFields()?.firstOrNull()?.message ?: refused.plainText
}
