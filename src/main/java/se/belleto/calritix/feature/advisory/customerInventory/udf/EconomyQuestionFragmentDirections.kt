/*
 * Builds the navigation requests that the economy question screen hands to the Navigation
 * component, one per edit screen it opens. Each factory in the companion object wraps its nullable
 * arguments in a small NavDirections class that pairs a fixed action id with a Bundle. That Bundle
 * is rebuilt every time arguments is read. The classes that carry a model pick putParcelable or
 * putSerializable by checking the model class at runtime, while the child one stores plain
 * strings. Equality and hashing cover only the carried arguments, so two directions with equal
 * payloads compare equal.
 */
package se.belleto.calritix.feature.advisory.customerInventory.udf

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.LoanUiModel
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.PlaceUiModel
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.SavingUiModel

/**
 * The private constructor means this class cannot be created from outside, so it only serves as a
 * holder for the companion factories.
 */
internal class EconomyQuestionFragmentDirections private constructor() {
    companion object {
        fun toEconomyQuestionSavingsEditFragment(saving: SavingUiModel?): NavDirections =
            ToEconomyQuestionSavingsEditFragment(
                saving
            )

        fun toEconomyQuestionLoansEditFragment(loan: LoanUiModel?): NavDirections =
            ToEconomyQuestionLoansEditFragment(
                loan
            )

        /**
         * childId is stored as the property id and goes into the Bundle under the key "id", which
         * the add-child screen reads as args.id to choose between adding and editing.
         */
        fun toAddChildFragment(childName: String?, childId: String?): NavDirections =
            ToAddChildFragment(
                childName,
                childId
            )

        fun toEditAccommodationFragment(place: PlaceUiModel?): NavDirections =
            ToEditAccommodationFragment(
                place
            )
    }

    class ToEconomyQuestionSavingsEditFragment(
        public val saving: SavingUiModel?
    ) : NavDirections {
        override val actionId: Int = R.id.toEconomyQuestionSavingsEditFragment

        /**
         * A new Bundle is built from the current saving on each access. The Parcelable test runs
         * first, so a model that implements both interfaces goes in as a Parcelable. If
         * SavingUiModel implements neither, the Bundle comes back empty with no "saving" key.
         */
        override val arguments: Bundle
            get() {
                val result = Bundle()
                if (Parcelable::class.java.isAssignableFrom(SavingUiModel::class.java)) {
                    // A null saving still writes the key with a null value, because the cast is to
                    // a nullable type.
                    result.putParcelable("saving", this.saving as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(SavingUiModel::class.java)) {
                    result.putSerializable("saving", this.saving as Serializable?)
                }
                return result
            }

        /**
         * Matches equals, which compares only saving; a null saving hashes to 0.
         */
        override fun hashCode(): Int {
            return saving?.hashCode() ?: 0
        }

        override fun toString(): String =
            "ToEconomyQuestionSavingsEditFragment(saving=$saving)"

        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is ToEconomyQuestionSavingsEditFragment) return false

            if (saving != other.saving) return false

            return true
        }
    }

    class ToEconomyQuestionLoansEditFragment(
        public val loan: LoanUiModel?
    ) : NavDirections {
        override val actionId: Int = R.id.toEconomyQuestionLoansEditFragment

        /**
         * Follows the same scheme as the savings arguments: Parcelable is tried first, then
         * Serializable, and the Bundle stays empty if LoanUiModel is neither.
         */
        override val arguments: Bundle
            get() {
                val result = Bundle()
                if (Parcelable::class.java.isAssignableFrom(LoanUiModel::class.java)) {
                    result.putParcelable("loan", this.loan as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(LoanUiModel::class.java)) {
                    result.putSerializable("loan", this.loan as Serializable?)
                }
                return result
            }

        override fun hashCode(): Int {
            return loan?.hashCode() ?: 0
        }

        override fun toString(): String = "ToEconomyQuestionLoansEditFragment(loan=$loan)"

        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is ToEconomyQuestionLoansEditFragment) return false

            if (loan != other.loan) return false

            return true
        }
    }

    class ToAddChildFragment(
        public val childName: String?,
        public val id: String?
    ) : NavDirections {
        override val actionId: Int = R.id.toAddChildFragment

        /**
         * Strings need no type test, and null values are still written under "childName" and "id".
         */
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("childName", this.childName)
                result.putString("id", this.id)
                return result
            }

        /**
         * Combines both fields in the usual 31-multiplier style. For childName "a" (hash 97) and a
         * null id, the result is 97 * 31 + 0 = 3007.
         */
        override fun hashCode(): Int {
            var result = childName?.hashCode() ?: 0
            result = 31 * result + (id?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String = "ToAddChildFragment(childName=$childName, id=$id)"

        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is ToAddChildFragment) return false

            if (childName != other.childName) return false
            if (id != other.id) return false

            return true
        }
    }

    class ToEditAccommodationFragment(
        public val place: PlaceUiModel?
    ) : NavDirections {
        override val actionId: Int = R.id.toEditAccommodationFragment

        /**
         * Goes under the key "place", with Parcelable checked before Serializable, and nothing is
         * added when PlaceUiModel is neither.
         */
        override val arguments: Bundle
            get() {
                val result = Bundle()
                if (Parcelable::class.java.isAssignableFrom(PlaceUiModel::class.java)) {
                    result.putParcelable("place", this.place as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(PlaceUiModel::class.java)) {
                    result.putSerializable("place", this.place as Serializable?)
                }
                return result
            }

        override fun hashCode(): Int {
            return place?.hashCode() ?: 0
        }

        override fun toString(): String = "ToEditAccommodationFragment(place=$place)"

        /**
         * Two directions are equal when their place values are equal, which keeps equals
         * consistent with hashCode for use in sets or maps.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is ToEditAccommodationFragment) return false

            if (place != other.place) return false

            return true
        }
    }
}
