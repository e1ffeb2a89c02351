/*
 * Provides navigation actions from the pending screen as NavDirections. Each data class pairs a
 * destination action id with a Bundle of arguments, built anew every time arguments is read, with
 * keys equal to the property names. An object argument goes in as Parcelable if its class
 * implements that, otherwise as Serializable. A class that is neither makes reading arguments
 * throw UnsupportedOperationException. The private constructor stops the outer class from being
 * created; it only groups the actions.
 */
package se.belleto.calritix.lending.ucl.presentation.decisions.yellow

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.lending.mortgagenew.data.model.response.MNApplicationStatusResponse
import se.belleto.calritix.lending.ucl.domain.model.UCLForm
import se.belleto.calritix.loan.mortgage.model.AccommodationType

class LoanPendingFragmentDirections private constructor() {

    /**
     * Carries five flags that choose which tip bullets to show, plus the accommodation type.
     */
    data class ToPMFPendingTipsFragment(
        val showREBullet: Boolean,
        val showTempLoanBullet: Boolean,
        val showInsuranceBullet: Boolean,
        val showCoAppBullet: Boolean,
        val showPotentialCoAppBullet: Boolean,
        val accommodationType: AccommodationType
    ) : NavDirections {
        override val actionId = R.id.toPMFPendingTipsFragment
        override val arguments: Bundle
            get() {
                // A fresh Bundle is returned on each access, so edits to one returned Bundle never
                // reach later reads.
                val result = Bundle()
                result.putBoolean("showREBullet", this.showREBullet)
                result.putBoolean("showTempLoanBullet", this.showTempLoanBullet)
                result.putBoolean("showInsuranceBullet", this.showInsuranceBullet)
                result.putBoolean("showCoAppBullet", this.showCoAppBullet)
                result.putBoolean("showPotentialCoAppBullet", this.showPotentialCoAppBullet)
                // The test is on the declared class, not on the value. The same branch is
                // therefore taken for every instance.
                if (Parcelable::class.java.isAssignableFrom(
                        AccommodationType::class.java
                    )
                ) {
                    result.putParcelable("accommodationType", this.accommodationType as Parcelable)
                } else {
                    // Kotlin enums implement Serializable through java.lang.Enum. An enum
                    // AccommodationType therefore passes this check and is stored with
                    // putSerializable, which is why the message allows enums.
                    if (!Serializable::class.java.isAssignableFrom(AccommodationType::class.java)) {
                        throw UnsupportedOperationException(
                            AccommodationType::class.java.name +
                                    " must implement Parcelable or Serializable or must be an Enum."
                        )
                    }
                    result.putSerializable("accommodationType", this.accommodationType as Serializable)
                }
                return result
            }
    }

    /**
     * Both object arguments are nullable. The casts to Parcelable? and Serializable? let a null
     * form or mnStatus be stored under its key instead of failing the cast.
     */
    data class ToUCLSubmittedDetailsFragment(
        val form: UCLForm?,
        val mnStatus: MNApplicationStatusResponse?,
        val isUnion: Boolean,
        val isCoApp: Boolean
    ) : NavDirections {
        override val actionId = R.id.toUCLSubmittedDetailsFragment
        override val arguments: Bundle
            get() {
                val result = Bundle()
                // The class check does not look at the value. If UCLForm were neither Parcelable
                // nor Serializable, this would throw even when form is null.
                if (Parcelable::class.java.isAssignableFrom(UCLForm::class.java)) {
                    result.putParcelable("form", this.form as Parcelable?)
                } else {
                    if (!Serializable::class.java.isAssignableFrom(UCLForm::class.java)) {
                        throw UnsupportedOperationException(
                            UCLForm::class.java.name +
                                    " must implement Parcelable or Serializable or must be an Enum."
                        )
                    }
                    result.putSerializable("form", this.form as Serializable?)
                }
                if (Parcelable::class.java.isAssignableFrom(MNApplicationStatusResponse::class.java)) {
                    result.putParcelable("mnStatus", this.mnStatus as Parcelable?)
                } else {
                    if (!Serializable::class.java.isAssignableFrom(MNApplicationStatusResponse::class.java)) {
                        throw UnsupportedOperationException(
                            MNApplicationStatusResponse::class.java.name +
                                    " must implement Parcelable or Serializable or must be an Enum."
                        )
                    }
                    result.putSerializable("mnStatus", this.mnStatus as Serializable?)
                }
                result.putBoolean("isUnion", this.isUnion)
                result.putBoolean("isCoApp", this.isCoApp)
                return result
            }
    }

    companion object
}
