/*
 * Describes the two navigation actions out of the settings screen, each one a NavDirections that
 * gives an action id and an argument bundle. The account picker action carries the current account
 * id and always adds isSwishOnboarding=true and a null selectableAccounts array. The agreement
 * action carries the sign link, the account and the agreement type. For each value it picks
 * putParcelable or putSerializable by checking the class through reflection when the bundle is
 * built. In both actions equals and hashCode cover only the constructor values, so actions with
 * equal arguments compare equal.
 */
package se.belleto.calritix.feature.swish.onboarding

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import java.util.Arrays
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.feature.swish.model.Account
import se.belleto.calritix.feature.swish.model.SwishAgreementType

class SwishOnboardSettingsFragmentDirections {

    class ToRecipientAccountPickerFragment(
            val currentAccountId: String?
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.toRecipientAccountPickerFragment

        /**
         * Each read builds a new Bundle.
         */
        override val arguments: Bundle
            get() = Bundle().also {
                // A null id is stored as a null string.
                it.putString("currentAccountId", this.currentAccountId)
                it.putBoolean("isSwishOnboarding", true)
                // The key is present but its value is a null array.
                it.putParcelableArray("selectableAccounts", null)
            }

        override fun equals(other: Any?): Boolean = when {
            this === other -> true
            other !is ToRecipientAccountPickerFragment -> false
            currentAccountId != other.currentAccountId -> false
            else -> true
        }

        /**
         * The constant flag and null array are folded in; a null id hashes to 0, giving
         * (0*31+1231)*31 = 38161.
         */
        override fun hashCode(): Int = (currentAccountId.hashCode() * 31 + true.hashCode()) * 31
        /**
         * Arrays.toString(null) prints "null" for selectableAccounts.
         */
        override fun toString(): String = "ToRecipientAccountPickerFragment(currentAccountId=$currentAccountId, isSwishOnboarding=true, selectableAccounts=${Arrays.toString(null as Array<Any?>?)})"
    }

    class ToSwishOnboardAgreementFragment(
            val signLink: Link,
            val selectedAccount: Account,
            val agreementType: SwishAgreementType
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.toSwishOnboardAgreementFragment

        override val arguments: Bundle
            get() = Bundle().also {
                // The check is on the declared class, not on the value. Parcelable wins when a
                // class is both, and a class that is neither throws when arguments is read.
                if (Parcelable::class.java.isAssignableFrom(Link::class.java)) {
                    it.putParcelable("signLink", signLink as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(Link::class.java)) {
                    it.putSerializable("signLink", signLink as Serializable)
                } else {
                    throw UnsupportedOperationException(Link::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (Parcelable::class.java.isAssignableFrom(Account::class.java)) {
                    it.putParcelable("selectedAccount", selectedAccount as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(Account::class.java)) {
                    it.putSerializable("selectedAccount", selectedAccount as Serializable)
                } else {
                    throw UnsupportedOperationException(Account::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (Parcelable::class.java.isAssignableFrom(SwishAgreementType::class.java)) {
                    it.putParcelable("agreementType", agreementType as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(SwishAgreementType::class.java)) {
                    it.putSerializable("agreementType", agreementType as Serializable)
                } else {
                    throw UnsupportedOperationException(SwishAgreementType::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            }

        override fun equals(other: Any?): Boolean = when {
            this === other -> true
            other !is ToSwishOnboardAgreementFragment -> false
            signLink != other.signLink -> false
            selectedAccount != other.selectedAccount -> false
            agreementType != other.agreementType -> false
            else -> true
        }

        /**
         * Combines the three field hashes with the usual 31 multiplier, in the same order as
         * equals compares them.
         */
        override fun hashCode(): Int {
            var result = signLink.hashCode()
            result = 31 * result + selectedAccount.hashCode()
            result = 31 * result + agreementType.hashCode()
            return result
        }

        override fun toString(): String = "ToSwishOnboardAgreementFragment(signLink=$signLink, selectedAccount=$selectedAccount, agreementType=$agreementType)"
    }

    companion object
}
