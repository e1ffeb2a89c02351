/*
 * Holds one answer of the bank as a Parcelable, so a screen can pass it in an Intent or a Bundle.
 * Each figure is a private constructor property that is read only through its getter. A figure not
 * given to the constructor stays null, except underPayment, which is false.
 */
package se.belleto.calritix.feature.savingsinvestments.tde.service

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.common.service.rest.tde.TdeRestResponse
import se.belleto.calritix.feature.savingsinvestments.tde.model.Amount
import se.belleto.calritix.feature.savingsinvestments.tde.model.InsuranceInformationIn
import se.belleto.calritix.feature.savingsinvestments.tde.model.InsuranceInformationOut

/** The bank's figures of an endowment insurance: paid in and out, its value and return, who benefits. */
@Parcelize
class InsuranceInformationResponse(
    private val insuranceIn: InsuranceInformationIn? = null,
    private val insuranceOut: InsuranceInformationOut? = null,
    private val totalValue: Amount? = null,
    private val returnNotWithdrawn: Amount? = null,
    private val valueAfterReturn: Amount? = null,
    private val beneficiaries: String? = null,
    private val options: String? = null,
    private val underPayment: Boolean = false,
) : TdeRestResponse(), Parcelable {
    fun getInsuranceIn(): InsuranceInformationIn? = insuranceIn
    fun getInsuranceOut(): InsuranceInformationOut? = insuranceOut
    fun getTotalValue(): Amount? = totalValue
    fun getReturnNotWithdrawn(): Amount? = returnNotWithdrawn
    fun getValueAfterReturn(): Amount? = valueAfterReturn
    fun getBeneficiaries(): String? = beneficiaries
    fun getOptions(): String? = options
    /**
     * Unlike the other getters, this one never returns null: it is false unless the constructor
     * was given true.
     */
    fun isUnderPayment(): Boolean = underPayment
}
