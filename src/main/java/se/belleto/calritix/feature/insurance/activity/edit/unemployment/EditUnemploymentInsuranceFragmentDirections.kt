/*
 * Navigation directions out of the unemployment insurance edit screen, one NavDirections class per
 * destination. Each holds a single data argument and returns a fixed action id. It builds a fresh
 * Bundle on every read of arguments, storing the argument under its own key as Parcelable or
 * Serializable according to what its declared class implements, or throwing
 * UnsupportedOperationException when it is neither. Equality and hash codes depend only on that
 * argument, so two directions with equal data compare equal. The about-income direction also puts
 * a constant true flag into its bundle.
 */
package se.belleto.calritix.feature.insurance.activity.edit.unemployment

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeEditUnemploymentCancelData
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeEditUnemploymentReviewAndApproveData
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceDocumentsData

class EditUnemploymentInsuranceFragmentDirections {
    /**
     * Opens the documents screen with the data under the key documentsData.
     */
    class ToHealthLifeDocumentsFragment(
        val documentsData: HealthLifeInsuranceDocumentsData
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.toHealthLifeDocumentsFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // The check is on the declared class, not the instance, so the same branch is
                // taken for every instance. Parcelable is tried first, so a class implementing
                // both interfaces is stored as Parcelable.
                if (Parcelable::class.java.isAssignableFrom(HealthLifeInsuranceDocumentsData::class.java)) {
                    result.putParcelable("documentsData", documentsData as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(HealthLifeInsuranceDocumentsData::class.java)) {
                    result.putSerializable("documentsData", documentsData as Serializable)
                } else {
                    // Thrown on each read of arguments, not when the direction is created, if the
                    // data class implements neither interface.
                    throw UnsupportedOperationException(HealthLifeInsuranceDocumentsData::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ToHealthLifeDocumentsFragment) return false

            if (documentsData != other.documentsData) return false

            return true
        }

        /**
         * Matches equals, which compares only documentsData.
         */
        override fun hashCode(): Int = documentsData.hashCode()

        override fun toString(): String =
            "ToHealthLifeDocumentsFragment(documentsData=$documentsData)"
    }

    /**
     * Carries the same documents argument as ToHealthLifeDocumentsFragment but uses a different
     * action and adds a constant flag.
     */
    class ToAboutIncomeFragment(
        val documentsData: HealthLifeInsuranceDocumentsData
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.toAboutIncomeFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // isUnEmployment is always true and is not a constructor parameter, so every
                // bundle built here carries it.
                result.putBoolean("isUnEmployment", true)
                if (Parcelable::class.java.isAssignableFrom(HealthLifeInsuranceDocumentsData::class.java)) {
                    result.putParcelable("documentsData", documentsData as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(HealthLifeInsuranceDocumentsData::class.java)) {
                    result.putSerializable("documentsData", documentsData as Serializable)
                } else {
                    throw UnsupportedOperationException(HealthLifeInsuranceDocumentsData::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // The flag is constant, so comparing documentsData alone is enough for equality.
            if (other !is ToAboutIncomeFragment) return false

            if (documentsData != other.documentsData) return false

            return true
        }

        override fun hashCode(): Int {
            // Mixes in the constant flag with the usual 31 multiplier; true.hashCode() is 1231, so
            // a documentsData hash of 10 gives 31 * 10 + 1231 = 1541.
            var result = documentsData.hashCode()
            result = 31 * result + true.hashCode()
            return result
        }

        override fun toString(): String =
            "ToAboutIncomeFragment(documentsData=$documentsData, showIncomeInfo=true)"
    }

    /**
     * Opens the cancel insurance screen with its data under cancelInsuranceData, using the same
     * Parcelable-then-Serializable choice as the other directions.
     */
    class ToCancelInsuranceFragment(
        val cancelInsuranceData: HealthLifeEditUnemploymentCancelData
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.toCancelInsuranceFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                if (
                    Parcelable::class.java
                        .isAssignableFrom(HealthLifeEditUnemploymentCancelData::class.java)
                ) {
                    result.putParcelable(
                        "cancelInsuranceData",
                        cancelInsuranceData as Parcelable
                    )
                } else if (
                    Serializable::class.java
                        .isAssignableFrom(HealthLifeEditUnemploymentCancelData::class.java)
                ) {
                    result.putSerializable(
                        "cancelInsuranceData",
                        cancelInsuranceData as Serializable
                    )
                } else {
                    throw UnsupportedOperationException(HealthLifeEditUnemploymentCancelData::class
                        .java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ToCancelInsuranceFragment) return false

            if (cancelInsuranceData != other.cancelInsuranceData) return false

            return true
        }

        /**
         * Hash of the single argument, consistent with equals.
         */
        override fun hashCode(): Int = cancelInsuranceData.hashCode()

        override fun toString(): String =
            "ToCancelInsuranceFragment(cancelInsuranceData=$cancelInsuranceData)"
    }

    /**
     * Opens the review and approve screen. ActivityResultHandler later reads the price difference
     * from this argument through the fragment's args.
     */
    class ToReviewAndApproveFragment(
        val reviewAndApproveUnemploymentData: HealthLifeEditUnemploymentReviewAndApproveData
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.toReviewAndApproveFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                if (
                    Parcelable::class.java
                        .isAssignableFrom(HealthLifeEditUnemploymentReviewAndApproveData::class.java)
                ) {
                    // The key reviewAndApproveUnemploymentData is the argument name the
                    // destination reads, so it must stay in step with the destination's declared
                    // argument.
                    result.putParcelable(
                        "reviewAndApproveUnemploymentData",
                        reviewAndApproveUnemploymentData as Parcelable
                    )
                } else if (
                    Serializable::class.java
                        .isAssignableFrom(HealthLifeEditUnemploymentReviewAndApproveData::class.java)
                ) {
                    result.putSerializable(
                        "reviewAndApproveUnemploymentData",
                        reviewAndApproveUnemploymentData as Serializable
                    )
                } else {
                    throw UnsupportedOperationException(
                        HealthLifeEditUnemploymentReviewAndApproveData::class
                            .java
                            .name
                            .plus(" must implement Parcelable or Serializable or must be an Enum.")
                    )
                }
                return result
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ToReviewAndApproveFragment) return false

            if (reviewAndApproveUnemploymentData != other.reviewAndApproveUnemploymentData) {
                return false
            }

            return true
        }

        /**
         * Hash of the single argument, consistent with equals.
         */
        override fun hashCode(): Int = reviewAndApproveUnemploymentData.hashCode()

        override fun toString(): String =
            "ToReviewAndApproveFragment(reviewAndApproveUnemploymentData=" +
                    "$reviewAndApproveUnemploymentData)"
    }

    companion object
}
