/*
 * Builds navigation directions from the approve step to the confirmation screen, carrying nextLink
 * in the argument Bundle under the key "nextLink". The private constructor and the empty companion
 * mean the directions are only used through the nested class.
 */
package se.belleto.calritix.settings.bankid.extend.fragment

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.Link

class ExtendMobileBankIdApproveFragmentDirections private constructor() {
    /**
     * As a data class, two directions with equal links compare equal.
     */
    data class ToExtendConfirmationFragment(val nextLink: Link) : NavDirections {

        override val actionId: Int
            get() = R.id.toExtendConfirmationFragment

        override val arguments: Bundle
            get() = Bundle().apply {
                when {
                    Parcelable::class.java.isAssignableFrom(Link::class.java) -> {
                        putParcelable("nextLink", this@ToExtendConfirmationFragment.nextLink as Parcelable)
                    }
                    Serializable::class.java.isAssignableFrom(Link::class.java) -> {
                        putSerializable("nextLink", this@ToExtendConfirmationFragment.nextLink as Serializable)
                    }
                    else -> throw UnsupportedOperationException(Link::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            }
    }

    companion object
}
