/*
 * Describes the navigation action from the fund holding detail screen to the Humanfonden screen.
 * It packs an account id, an optional organisation and a finish flag into a Bundle. The private
 * constructor and the empty companion mean callers build ToHumanfondenFragment directly and pass
 * it wherever NavDirections is accepted.
 */
package se.belleto.calritix.savingsinvestments.fragment

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import java.io.Serializable

import se.sparbankerna.calritix.R
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.response.HumanfondenResponse

class FundHoldingDetailFragmentDirections private constructor() {
    data class ToHumanfondenFragment(
        val accountId: String,
        val selectedOrganisation: HumanfondenResponse? = null,
        val shouldFinishActivity: Boolean = false
    ) : NavDirections {
        override val actionId: Int = R.id.toHumanfondenFragment

        @Suppress("CHECKED_CAST")
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("accountId", this.accountId)
                // The branch depends on the class HumanfondenResponse, not on the value. A null
                // selectedOrganisation is still stored under "organisation" as an explicit null.
                if (Parcelable::class.java.isAssignableFrom(HumanfondenResponse::class.java)) {
                    result.putParcelable("organisation",
                            this.selectedOrganisation as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(HumanfondenResponse::class.java)) {
                    result.putSerializable("organisation",
                            this.selectedOrganisation as Serializable?)
                } else {
                    // Reached only if HumanfondenResponse implements neither interface. In that
                    // case, each read of arguments throws.
                    throw UnsupportedOperationException(HumanfondenResponse::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                result.putBoolean("shouldFinishActivity", this.shouldFinishActivity)
                return result
            }
    }

    companion object
}
