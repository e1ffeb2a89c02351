/*
 * Navigation directions for the home screen, with one action that carries an optional Consent to
 * the youth introduction destination. arguments builds a new Bundle on each read, and equality and
 * hashing depend only on consent.
 */
package se.belleto.calritix.feature.engagementmanager

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.settings.consent.model.Consent

class EMHomeFragmentDirections {
    class ActionHomeToYouthIntroduction(val consent: Consent?) : NavDirections {
        override val actionId: Int = R.id.action_home_to_youth_introduction
        override val arguments: Bundle get() {
            val result = Bundle()
            // The check is made on the Consent class, not the value, so a null consent is still
            // written under "consent"; if Consent implements neither interface the bundle stays
            // empty.
            if (Parcelable::class.java.isAssignableFrom(Consent::class.java)) {
                result.putParcelable("consent", this.consent)
            } else if (Serializable::class.java.isAssignableFrom(Consent::class.java)) {
                result.putSerializable("consent", this.consent as Serializable?)
            }
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActionHomeToYouthIntroduction) return false
            if (consent != other.consent) return false
            return true
        }

        /**
         * A null consent hashes to 0, which matches equals treating two null consents as equal.
         */
        override fun hashCode(): Int = consent?.hashCode() ?: 0

        override fun toString(): String = "ActionHomeToYouthIntroduction(consent=$consent)"
    }

    companion object
}
