package se.belleto.calritix.feature.pensionprivate.holdings.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.savingsinvestments.model.Restriction
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.CorporateAction
import se.belleto.calritix.savingsinvestments.ui.model.ActiveRegularFundOrderUiModel
import se.belleto.calritix.savingsinvestments.ui.model.RegularDepositUiModel

/**
 * One pension's details as the bank gives them (`pension/holdings/{id}`), shown by its portfolio details
 * page. A source that the pension has not (an IPS's [ipsDetails], an insurance's [insuranceDetails], the
 * older [summary]) is null; [dataMappingCompleted] is set once the bank's answer is read.
 */
data class PensionDetailsUiState(
    val dataMappingCompleted: Boolean = false,
    val accountName: String? = null,
    val accountType: AccountType? = null,
    val isInsurance: Boolean = false,
    val clearingNumber: String? = null,
    val accountNumber: String? = null,
    val fullyFormattedNumber: String? = null,
    val iban: String? = null,
    val bic8: String? = null,
    val bic11: String? = null,
    val beneficiary: String? = null,
    val beneficiaryInfo: BeneficiaryInfo? = null,
    val depositsAndPayoutsUiState: DepositsAndPayouts? = null,
    val summary: PensionDetailsSummaryUiState? = null,
    val ipsDetails: IpsDetailsResponse? = null,
    val insuranceDetails: InsuranceDetailsResponse? = null,
    /** The risk insurances of an occupational pension with risk coverage. */
    val insurances: PensionInsuranceItem? = null,
    /** New terms the customer has yet to sign for the pension. */
    val hasAgreementsToSign: Boolean = false,
    /** Why the bank limits what the customer may do with the pension now, if it does. */
    val usageLimitation: UsageLimitation? = null,
    /** The holdings of the pension, one group an allocation (funds, securities). */
    val holdings: List<HoldingsUiState>? = null,
    /** The instruments the customer may not trade in the pension and why. */
    val restrictions: List<Restriction> = emptyList(),
    val isAdvised: Boolean? = null,
    /** How the next deposits are shared between funds. */
    val allocations: AllocationsUiState? = null,
    val canChangeAllocation: Boolean = false,
    val canBuyAccordingToAllocation: Boolean = false,
    val corporateActions: PensionCorporateActions? = null,
    val snpCorporateActions: List<CorporateAction>? = null,
    val regularFundOrders: List<ActiveRegularFundOrderUiModel>? = null,
    val regularDeposits: List<RegularDepositUiModel>? = null,
) {
    /** A limitation of the pension's use: its heading and the bank's message. */
    data class UsageLimitation(val title: String, val message: String)

    /** Who gets the pension on the customer's death; [otherBeneficiaries] where it goes to [BeneficiaryAppointment.OTHER]. */
    @Parcelize
    data class BeneficiaryInfo(
        val beneficiaryAppointment: BeneficiaryAppointment,
        val otherBeneficiaries: List<OtherBeneficiary>? = null,
        val privateProperty: PrivateProperty? = null,
        val isIrrevocableDisposition: Boolean? = null,
    ) : Parcelable

    /** A named beneficiary and the share (in per cent) they get. */
    @Parcelize
    data class OtherBeneficiary(val name: String, val partPercentage: Double?) : Parcelable

    /** What was paid in and out of the pension. */
    data class DepositsAndPayouts(
        val yearToDateDeposits: AndromedaAmount? = null,
        val totalDeposits: AndromedaAmount? = null,
        val movedCapital: AndromedaAmount? = null,
        val yearToDateWithdrawals: AndromedaAmount? = null,
        val totalWithdrawals: AndromedaAmount? = null,
        val notWithdrawalReturn: AndromedaAmount? = null,
        val valueAfterReturn: AndromedaAmount? = null,
    )
}

/**
 * The older form of a pension's details: whether it is paying out, and the figures of the overview's ticker
 * rows (its value, the gain since purchase, what is reserved and what it may trade for).
 */
data class PensionDetailsSummaryUiState(
    val isUnderPayment: Boolean = false,
    val guaranteedValue: AndromedaAmount? = null,
    val totalValue: AndromedaAmount? = null,
    val unrealisedGain: AndromedaAmount? = null,
    val unrealisedGainPercentage: Double? = null,
    val reservedAmount: AndromedaAmount? = null,
    val toTradeFor: AndromedaAmount? = null,
    val yearToDateDeposits: AndromedaAmount? = null,
)

/** An amount in [currency]; [isNull] when the bank gave none. */
@Parcelize
data class AndromedaAmount(val amount: Double?, val currency: String?) : Parcelable {
    val isNull: Boolean get() = amount == null
}

/** A value in [currency], for the holdings' ticker rows and an order's price. */
@Parcelize
data class ValueCurrencyAmount(val value: Double?, val currency: String?) : Parcelable

/** Money moved into and out of a pension. */
@Parcelize
data class CashMovement(
    val depositedThisYear: AndromedaAmount? = null,
    val depositedTotal: AndromedaAmount? = null,
    val transferredInTotal: AndromedaAmount? = null,
    val withdrawnThisYear: AndromedaAmount? = null,
    val withdrawnTotal: AndromedaAmount? = null,
    val notWithdrawalReturn: AndromedaAmount? = null,
    val valueAfterReturn: AndromedaAmount? = null,
) : Parcelable

enum class IpsStatus { ACTIVE, PAYMENT_OUT }

/**
 * An individual pension savings account (IPS): its status, payout terms and plan (the next payout, gross, tax and
 * net a payout), beneficiaries and money moved.
 */
@Parcelize
data class IpsDetailsResponse(
    val status: IpsStatus? = null,
    val isAppointed: Boolean = false,
    val ipsOutpaymentDetails: IpsOutpaymentDetails,
    val ipsCashMovement: CashMovement? = null,
    val beneficiaryInfo: PensionDetailsUiState.BeneficiaryInfo? = null,
) : Parcelable {
    @Parcelize
    data class IpsOutpaymentDetails(
        val durationYears: Int? = null,
        val durationMonths: Int? = null,
        val startDate: String? = null,
        val endDate: String? = null,
        val age: Int? = null,
        val periodicity: OutpaymentPeriodicity,
        val accountInfo: AccountInfo,
        val nextPaymentDate: String? = null,
        val plan: Plan? = null,
        val taxInfo: TaxInfo? = null,
    ) : Parcelable

    /** One payout of the plan: before tax, the tax drawn, what is foreclosed and what is paid out. */
    @Parcelize
    data class Plan(
        val grossAmount: AndromedaAmount? = null,
        val taxAmount: AndromedaAmount? = null,
        val foreclosureAmount: AndromedaAmount? = null,
        val netAmount: AndromedaAmount? = null,
    ) : Parcelable

    @Parcelize
    data class TaxInfo(val taxPercentage: Int? = null) : Parcelable

    @Parcelize
    data class AccountInfo(val outpaymentAccount: OutpaymentAccount? = null) : Parcelable

    @Parcelize
    data class OutpaymentAccount(val clearingNumber: String, val accountNumber: String) : Parcelable
}

enum class InsuranceStatus { ACTIVE, OUT_PAYMENT }

/** A pension insurance: its status, beneficiary, payout terms and money moved. */
data class InsuranceDetailsResponse(
    val status: InsuranceStatus? = null,
    val beneficiary: String? = null,
    val insuranceOutpaymentDetails: InsuranceOutpaymentDetails,
    val insuranceCashMovement: CashMovement? = null,
) {
    data class InsuranceOutpaymentDetails(
        val startDate: String? = null,
        val endDate: String? = null,
        val age: Int? = null,
        val periodicity: OutpaymentPeriodicity? = null,
    )
}
