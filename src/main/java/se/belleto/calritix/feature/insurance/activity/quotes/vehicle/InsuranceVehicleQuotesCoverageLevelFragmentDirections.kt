/*
 * Defines the navigation directions out of the coverage-level screen. Each class pairs a fixed
 * action id with an arguments Bundle that is built fresh every time arguments is read. A
 * model-typed argument is put in the Bundle as Parcelable when its class implements that
 * interface, otherwise as Serializable. If the class implements neither, reading arguments throws
 * UnsupportedOperationException. equals and hashCode depend only on the argument values, so two
 * directions built from equal values compare equal.
 */
package se.belleto.calritix.feature.insurance.activity.quotes.vehicle

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import se.belleto.calritix.feature.insurance.model.Coverage
import se.belleto.calritix.feature.insurance.model.VehicleType
import java.io.Serializable

class InsuranceVehicleQuotesCoverageLevelFragmentDirections {

    /**
     * Built by the fragment's onCoverageClicked from the coverage the user tapped.
     */
    class ToDetailsCoverageFragment(private val coverage: Coverage) : NavDirections {

        /**
         * Hashes the coverage alone, which matches equals comparing only the coverage.
         */
        override fun hashCode(): Int {
            return coverage.hashCode()
        }

        override val arguments: Bundle
            get() {
            val result = Bundle()
            // The test looks at the declared class, not the instance, so every read takes the same
            // branch.
            if (Parcelable::class.java.isAssignableFrom(Coverage::class.java)) {
                result.putParcelable("coverage", this.coverage as Parcelable)
            } else {
                if (!Serializable::class.java.isAssignableFrom(Coverage::class.java)) {
                    // Thrown when arguments is read, not at construction, so an unsupported model
                    // type only fails once navigation is attempted.
                    throw UnsupportedOperationException(Coverage::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }

                result.putSerializable("coverage", this.coverage as Serializable)
            }

            return result
        }

        override val actionId: Int
            get() = se.sparbankerna.calritix.R.id.toDetailsCoverageFragment

        override fun toString(): String {
            return "ToDetailsCoverageFragment(coverage=$coverage)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ToDetailsCoverageFragment) return false
            if (coverage != other.coverage) return false
            return true
        }
    }

    class ToTitleAndMessageFragment(private val title: String, private val message: String) : NavDirections {

        /**
         * Never assigned, so the Bundle always carries a null "message2" entry.
         */
        private val message2: String? = null

        override val arguments: Bundle
            get() {
            val result = Bundle()
            result.putString("title", this.title)
            result.putString("message", this.message)
            result.putString("message2", this.message2)
            return result
        }

        override val actionId: Int
            get() = se.sparbankerna.calritix.R.id.toTitleAndMessageFragment

        override fun toString(): String {
            return "ToTitleAndMessageFragment(title=$title, message=$message, message2=$message2)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ToTitleAndMessageFragment) return false
            // message2 is always null, so leaving it out of equals does not change the result. In
            // hashCode its term is always 0; for example, title hash 1 and message hash 2 give
            // (1*31+2)*31+0 = 1023.
            return title == other.title && message == other.message
        }

        override fun hashCode(): Int {
            return (title.hashCode() * 31 + message.hashCode()) * 31 + (message2?.hashCode() ?: 0)
        }
    }

    /**
     * vehicleType follows the same Parcelable, then Serializable, else exception rule as the
     * coverage argument.
     */
    class ToAboutCoverageLevelFragment(private val vehicleType: VehicleType) : NavDirections {

        override val arguments: Bundle
            get() {
            val result = Bundle()
            if (Parcelable::class.java.isAssignableFrom(VehicleType::class.java)) {
                result.putParcelable("vehicleType", this.vehicleType as Parcelable)
            } else {
                if (!Serializable::class.java.isAssignableFrom(VehicleType::class.java)) {
                    throw UnsupportedOperationException(VehicleType::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }

                result.putSerializable("vehicleType", this.vehicleType as Serializable)
            }

            return result
        }

        override val actionId: Int
            get() = se.sparbankerna.calritix.R.id.toAboutCoverageLevelFragment

        override fun toString(): String {
            return "ToAboutCoverageLevelFragment(vehicleType=$vehicleType)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ToAboutCoverageLevelFragment) return false
            if (vehicleType != other.vehicleType) return false
            return true
        }

        override fun hashCode(): Int {
            return vehicleType.hashCode()
        }
    }
}
