/*
 * Navigation actions leaving the edit-agreement screen, one nested data class per destination.
 * Each pairs a fixed action id with a Bundle whose keys must match the names the destination
 * reads. The private constructor leaves the nested classes as the only usable parts.
 */
package se.belleto.calritix.feature.swish.management

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.swish.model.Account
import se.belleto.calritix.feature.swish.model.SwishConfirmationData

class EditSwishAgreementFragmentDirections private constructor() {
    data class ToAccountFragment(
        val currentAccountId: String?,
        val selectableAccounts: Array<Account>?,
        val isSwishOnboarding: Boolean = false,
    ) : NavDirections {
        override fun getActionId(): Int = R.id.toAccountFragment

        @Suppress("UNCHECKED_CAST")
        override fun getArguments(): Bundle = Bundle().apply {
            // The account array is put under the key "selectableAccounts". A null array is stored
            // as null rather than omitted, and the unchecked cast only changes the static type.
            putParcelableArray("selectableAccounts", selectableAccounts as Array<Parcelable>?)
            putString("currentAccountId", currentAccountId)
            putBoolean("isSwishOnboarding", isSwishOnboarding)
        }
    }

    data class ToSwishConfirmationFragment(
        val confirmationData: SwishConfirmationData,
    ) : NavDirections {
        override fun getActionId(): Int = R.id.toSwishConfirmationFragment

        @Suppress("UNCHECKED_CAST")
        override fun getArguments(): Bundle = Bundle().apply {
            // The branch is chosen by the declared class, not the runtime instance, so every call
            // takes the same path. Parcelable wins if both interfaces apply. If neither applies,
            // the exception surfaces only when the arguments are built during navigation.
            if (Parcelable::class.java.isAssignableFrom(SwishConfirmationData::class.java)) {
                putParcelable("confirmationData", confirmationData as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(SwishConfirmationData::class.java)) {
                putSerializable("confirmationData", confirmationData as Serializable)
            } else {
                throw UnsupportedOperationException(SwishConfirmationData::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
            }
        }
    }

    companion object
}
