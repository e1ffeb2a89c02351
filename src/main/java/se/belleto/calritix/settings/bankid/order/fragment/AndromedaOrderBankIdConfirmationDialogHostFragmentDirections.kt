/*
 * Builds the navigation action from the confirmation host to the extend-after-order screen. The
 * ExtendAfterOrderArgs are stored in a Bundle under the key extendAfterOrderArgs.
 */
package se.belleto.calritix.settings.bankid.order.fragment

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R.id as ViewIds
import se.belleto.calritix.settings.bankid.order.model.ExtendAfterOrderArgs

class AndromedaOrderBankIdConfirmationDialogHostFragmentDirections {

    data class ToAndromedaOrderBankIdExtendAfterOrderFragment(
        val extendAfterOrderArgs: ExtendAfterOrderArgs
    ) : NavDirections {
        override val actionId: Int get() = ViewIds.toAndromedaOrderBankIdExtendAfterOrderFragment
        /**
         * A new Bundle is built on each access. Parcelable is checked first, so a type that
         * implements both interfaces is stored as Parcelable. A type that implements neither
         * throws UnsupportedOperationException when the arguments are read, not when the object is
         * built.
         */
        override val arguments: Bundle get() {
            val result = Bundle()
            if (Parcelable::class.java.isAssignableFrom(ExtendAfterOrderArgs::class.java)) {
                result.putParcelable("extendAfterOrderArgs", this.extendAfterOrderArgs as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(ExtendAfterOrderArgs::class.java)) {
                result.putSerializable("extendAfterOrderArgs", this.extendAfterOrderArgs as Serializable)
            } else {
                throw UnsupportedOperationException(ExtendAfterOrderArgs::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }
            return result
        }
    }

    companion object {
        fun toAndromedaOrderBankIdExtendAfterOrderFragment(extendAfterOrderArgs: ExtendAfterOrderArgs): NavDirections =
            ToAndromedaOrderBankIdExtendAfterOrderFragment(extendAfterOrderArgs)
    }
}
