package se.belleto.calritix.lib.insurance.healthlife.model

import android.os.Parcelable
import java.math.BigDecimal
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue
import se.belleto.calritix.feature.insurance.model.DocumentLink

/** A health or life insurance product the customer may read about and sign up for, with its [documents]. */
@Parcelize
class HealthLifeInsuranceProduct internal constructor(
    internal val productType: ProductType?,
    val documents: @RawValue List<DocumentLink> = emptyList(),
) : Parcelable

/** The life insurance product, with the rules a sign-up or a change keeps to. */
@Parcelize
class HealthLifeInsuranceProductLife internal constructor(
    internal val productType: ProductType?,
    val insuranceRules: InsuranceRulesLife? = null,
    val documents: @RawValue List<DocumentLink>? = null,
    val beneficiary: Beneficiary? = null,
) : Parcelable

/** The insurance product for total permanent disability. */
@Parcelize
class HealthLifeInsuranceProductTpd internal constructor(
    internal val productType: ProductType?,
    val insuranceRules: InsuranceRulesTpd? = null,
    val documents: @RawValue List<DocumentLink>? = null,
) : Parcelable

/** The unemployment insurance product. */
@Parcelize
class HealthLifeInsuranceProductUnemployment internal constructor(
    internal val productType: ProductType,
    val insuranceRules: InsuranceRulesUnemployment,
    val documents: @RawValue List<DocumentLink>? = null,
) : Parcelable

@Parcelize
data class InsuranceRulesLife(
    val residentInSweden12Months: Boolean,
    val insuranceAmount: InsuranceAmount,
    val ageIncrease: Int,
) : Parcelable

/** The lowest and the highest amount a product lets be insured. */
@Parcelize
data class InsuranceAmount(val min: BigDecimal, val max: BigDecimal) : Parcelable

@Parcelize
data class InsuranceRulesTpd(val insuranceAmount: InsuranceAmount) : Parcelable

@Parcelize
data class InsuranceRulesUnemployment(val income: BigDecimal, val ageIncrease: Int) : Parcelable

/** Who receives a life insurance's amount: the standard order, or the customer's own [freeText]. */
@Parcelize
data class Beneficiary(val isStandard: Boolean? = null, val freeText: String? = null) : Parcelable
