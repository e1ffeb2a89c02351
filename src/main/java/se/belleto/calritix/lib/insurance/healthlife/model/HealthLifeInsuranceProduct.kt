package se.belleto.calritix.lib.insurance.healthlife.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A health or life insurance product the customer may read about and sign up for. */
@Parcelize
class HealthLifeInsuranceProduct internal constructor(internal val productType: ProductType?) : Parcelable

/** The life insurance product. */
@Parcelize
class HealthLifeInsuranceProductLife internal constructor(internal val productType: ProductType?) : Parcelable

/** The insurance product for total permanent disability. */
@Parcelize
class HealthLifeInsuranceProductTpd internal constructor(internal val productType: ProductType?) : Parcelable
