/*
 * Packages the arguments for navigating to the buy-according-to-allocation confirmation screen.
 * The nested data class holds three model objects plus the account name, account number and
 * product id, and reports a fixed action id. It turns these values into a Bundle each time
 * `arguments` is read. The outer class has a private constructor and only serves as a namespace
 * for that direction type.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.overview

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.pensionprivate.holdings.model.AllocationsUiState
import se.belleto.calritix.feature.pensionprivate.holdings.model.BuyAccordingToAllocationValidationResponse
import se.belleto.calritix.feature.pensionprivate.holdings.viewmodel.BuyAccordingToAllocationSelectedState

class BuyAccordingToAllocationFragmentDirections private constructor() {
    /**
     * Every field is required, so each Bundle built from an instance contains all six entries, and
     * two instances with equal fields compare equal.
     */
    data class ToBuyAccordingToAllocationConfirmationFragment(
        val validationResponse: BuyAccordingToAllocationValidationResponse,
        val selectedState: BuyAccordingToAllocationSelectedState,
        val allocations: AllocationsUiState,
        val accountName: String,
        val accountNumber: String,
        val productId: String,
    ) : NavDirections {
        /**
         * The navigation graph resolves this id to the destination, and it is the same for every
         * instance.
         */
        override val actionId: Int = R.id.toBuyAccordingToAllocationConfirmationFragment

        /**
         * Builds a new Bundle on every read, so changing a returned Bundle does not affect later
         * reads. A model object is stored as Parcelable if its declared class implements
         * Parcelable, and otherwise as Serializable. If the declared class implements neither, the
         * getter throws UnsupportedOperationException. The check uses the declared class rather
         * than the runtime instance, so the outcome is fixed for each type.
         */
        @Suppress("CyclomaticComplexMethod")
        override val arguments: Bundle
            get() {
                val result = Bundle()
                if (Parcelable::class.java.isAssignableFrom(BuyAccordingToAllocationValidationResponse::class.java)) {
                    result.putParcelable("validationResponse", this.validationResponse as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(BuyAccordingToAllocationValidationResponse::class.java)) {
                    result.putSerializable("validationResponse", this.validationResponse as Serializable)
                } else {
                    throw UnsupportedOperationException(BuyAccordingToAllocationValidationResponse::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (Parcelable::class.java.isAssignableFrom(BuyAccordingToAllocationSelectedState::class.java)) {
                    result.putParcelable("selectedState", this.selectedState as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(BuyAccordingToAllocationSelectedState::class.java)) {
                    result.putSerializable("selectedState", this.selectedState as Serializable)
                } else {
                    throw UnsupportedOperationException(BuyAccordingToAllocationSelectedState::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (Parcelable::class.java.isAssignableFrom(AllocationsUiState::class.java)) {
                    result.putParcelable("allocations", this.allocations as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(AllocationsUiState::class.java)) {
                    result.putSerializable("allocations", this.allocations as Serializable)
                } else {
                    throw UnsupportedOperationException(AllocationsUiState::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                // Keys are plain strings, so a key renamed here must also be renamed wherever this
                // Bundle is read.
                result.putString("accountName", this.accountName)
                result.putString("accountNumber", this.accountNumber)
                result.putString("productId", this.productId)
                return result
            }
    }

    companion object
}
