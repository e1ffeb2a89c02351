package se.belleto.calritix.feature.pensionprivate.holdings.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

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
) {
    /** Who gets the pension on the customer's death; [otherBeneficiaries] where it goes to [BeneficiaryAppointment.OTHER]. */
    data class BeneficiaryInfo(
        val beneficiaryAppointment: BeneficiaryAppointment,
        val otherBeneficiaries: List<OtherBeneficiary>? = null,
        val privateProperty: PrivateProperty? = null,
        val isIrrevocableDisposition: Boolean? = null,
    )

    /** A named beneficiary and the share (in per cent) they get. */
    data class OtherBeneficiary(val name: String, val partPercentage: Double?)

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

/** The older form of a pension's details: whether it is paying out. */
data class PensionDetailsSummaryUiState(val isUnderPayment: Boolean = false)

/** An amount in [currency]. */
data class AndromedaAmount(val amount: Double?, val currency: String?)

/** A value in [currency], for the holdings' ticker rows and an order's price. */
@Parcelize
data class ValueCurrencyAmount(val value: Double?, val currency: String?) : Parcelable

/** Money moved into and out of a pension. */
data class CashMovement(
    val depositedThisYear: AndromedaAmount? = null,
    val depositedTotal: AndromedaAmount? = null,
    val transferredInTotal: AndromedaAmount? = null,
    val withdrawnThisYear: AndromedaAmount? = null,
    val withdrawnTotal: AndromedaAmount? = null,
    val notWithdrawalReturn: AndromedaAmount? = null,
    val valueAfterReturn: AndromedaAmount? = null,
)

enum class IpsStatus { ACTIVE, PAYMENT_OUT }

/** An individual pension savings account (IPS): its status, payout terms and money moved. */
data class IpsDetailsResponse(
    val status: IpsStatus? = null,
    val isAppointed: Boolean? = null,
    val ipsOutpaymentDetails: IpsOutpaymentDetails? = null,
    val ipsCashMovement: CashMovement? = null,
) {
    data class IpsOutpaymentDetails(
        val durationYears: Int? = null,
        val durationMonths: Int? = null,
        val startDate: String? = null,
        val endDate: String? = null,
        val age: Int? = null,
        val periodicity: OutpaymentPeriodicity,
        val accountInfo: AccountInfo,
    )

    data class AccountInfo(val outpaymentAccount: OutpaymentAccount? = null)

    data class OutpaymentAccount(val clearingNumber: String, val accountNumber: String)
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
