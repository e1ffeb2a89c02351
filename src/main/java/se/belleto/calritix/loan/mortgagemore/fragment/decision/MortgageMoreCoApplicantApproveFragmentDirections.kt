/*
 * Describes the single navigation action from the co-applicant approval screen to the routing
 * destination, passing a loan argument that is always null.
 */
package se.belleto.calritix.loan.mortgagemore.fragment.decision

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.loan.common.model.Loan

/**
 * Directions for navigating away from [MortgageMoreCoApplicantApproveFragment]
 */
class MortgageMoreCoApplicantApproveFragmentDirections {

    class ToMortgageMoreRoutingFragment : NavDirections {

        override val actionId: Int
            get() = R.id.toMortgageMoreRoutingFragment

        override val arguments: Bundle
            get() {
                return Bundle().apply {
                    // Writes null under the key "loan" using whichever Bundle method matches
                    // Loan's type. If Loan is neither Parcelable nor Serializable, the bundle
                    // stays empty.
                    if (Parcelable::class.java.isAssignableFrom(Loan::class.java)) {
                        putParcelable("loan", null)
                    } else if (Serializable::class.java.isAssignableFrom(Loan::class.java)) {
                        putSerializable("loan", null)
                    }
                }
            }

        /**
         * Instances carry no state, so any two are equal and hashCode is the constant 0, which
         * keeps equals and hashCode consistent.
         */
        override fun equals(other: Any?): Boolean {
            return this === other || other is ToMortgageMoreRoutingFragment
        }

        override fun hashCode(): Int {
            return 0
        }

        override fun toString(): String {
            return "ToMortgageMoreRoutingFragment(loan=null)"
        }
    }

    companion object {

        fun toMortgageMoreRoutingFragment(): NavDirections {
            return ToMortgageMoreRoutingFragment()
        }
    }
}
