package se.belleto.calritix.feature.insurance.model

import android.content.Context
import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.sparbankerna.calritix.R

/** A building on the property besides the residence (a garage, a guest house), insured with it. */
@Parcelize
data class OtherBuilding(
    val livingSpace: Int?,
    val isWinterized: Boolean?,
    /** What the building is insured for, as the bank words it; null where it is insured to its full value. */
    val insuranceAmount: String? = null
) : Parcelable, java.io.Serializable {

    /** "Winterized, 25 m²" as the sign-up and edit screens list it; null without a context. */
    fun getDescription(context: Context?): String? {
        context ?: return null
        val winterized = context.getString(
            if (isWinterized == true) R.string.sni_insurance_sign_up_winterized_winterized
            else R.string.sni_insurance_sign_up_winterized_not_winterized
        )
        return "$winterized, " + context.getString(R.string.sni_insurance_detail_home_living_space_formatted, livingSpace ?: 0)
    }

    /** The building as a quote lists it (as [getDescription]). */
    fun getDisplayName(context: Context?): String? = getDescription(context)
}
