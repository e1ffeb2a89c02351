package se.belleto.calritix.feature.savingsinvestments.tde.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The collateral figures of a custody account with credit: what it is worth as security and what is owed against it. */
@Parcelize
class OverAndUnderValue(
    private val mortgageValue: Amount? = null,
    private val otherCollateral: Amount? = null,
    private val collateralRequirement: Amount? = null,
    private val grantedCredit: Amount? = null,
    private val omLimit: Amount? = null,
    private val totalOverAndUnderValue: TotalOverAndUnderValue? = null,
) : Parcelable {
    fun getMortgageValue(): Amount? = mortgageValue
    fun getOtherCollateral(): Amount? = otherCollateral
    fun getCollateralRequirement(): Amount? = collateralRequirement
    fun getGrantedCredit(): Amount? = grantedCredit
    fun getOmLimit(): Amount? = omLimit
    fun getTotalOverAndUnderValue(): TotalOverAndUnderValue? = totalOverAndUnderValue
}

/** The sums of [OverAndUnderValue]: the over (or under) value is the collateral value less the requirements. */
@Parcelize
class TotalOverAndUnderValue(
    private val sumSettlementAccounts: Amount? = null,
    private val sumCollateralValue: Amount? = null,
    private val sumCollateralRequirements: Amount? = null,
    private val overUnderValue: Amount? = null,
) : Parcelable {
    fun getSumSettlementAccounts(): Amount? = sumSettlementAccounts
    fun getSumCollateralValue(): Amount? = sumCollateralValue
    fun getSumCollateralRequirements(): Amount? = sumCollateralRequirements
    fun getOverUnderValue(): Amount? = overUnderValue
}
