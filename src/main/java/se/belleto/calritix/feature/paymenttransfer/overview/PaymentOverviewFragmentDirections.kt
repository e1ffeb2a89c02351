/*
 * Describes three destinations reachable from the payment overview, each as a NavDirections object
 * with a fixed action id and argument bundle. None takes constructor parameters. The two
 * payment-form directions always send null for both preselected accounts, and the recipient-list
 * direction always sends isManageRecipient as true. Since instances carry no state, equals treats
 * all instances of a class as equal and hashCode returns a constant.
 */
package se.belleto.calritix.feature.paymenttransfer.overview

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import java.io.Serializable

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.paymentTransfer.recipient.RecipientAccount
import se.belleto.calritix.general.model.Account

class PaymentOverviewFragmentDirections private constructor() {
  companion object

  class ActionPaymentOverviewToPaymentTransferFormFragment : NavDirections {
    override val actionId: Int
      get() = R.id.action_paymentOverview_to_paymentTransferFormFragment

    override val arguments: Bundle
      get() = Bundle().apply {
        // Whether Account is Parcelable or Serializable decides which put call runs. If it is
        // neither, the key is left out of the bundle entirely rather than stored as null.
        if (Parcelable::class.java.isAssignableFrom(Account::class.java)) {
          putParcelable("preselectedFromAccount", null)
        } else if (Serializable::class.java.isAssignableFrom(Account::class.java)) {
          putSerializable("preselectedFromAccount", null)
        }
        // RecipientAccount gets the same check, made independently of Account, so one key can be
        // present while the other is absent.
        if (Parcelable::class.java.isAssignableFrom(RecipientAccount::class.java)) {
          putParcelable("preselectedRecipientAccount", null)
        } else if (Serializable::class.java.isAssignableFrom(RecipientAccount::class.java)) {
          putSerializable("preselectedRecipientAccount", null)
        }
      }

    /**
     * Every other instance of this class compares equal, because each one yields the same bundle.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is ActionPaymentOverviewToPaymentTransferFormFragment) return false

      return true
    }

    override fun hashCode(): Int {
      return 0
    }

    override fun toString(): String {
      return "ActionPaymentOverviewToPaymentTransferFormFragment(preselectedFromAccount=null, preselectedRecipientAccount=null)"
    }
  }

  class ActionPaymentOverviewToManageRecipientListFragment : NavDirections {
    override val actionId: Int
      get() = R.id.action_paymentOverview_to_manageRecipientListFragment

    override val arguments: Bundle
      get() = Bundle().apply {
        // Always true, and toString and hashCode mirror this fixed value.
        putBoolean("isManageRecipient", true)
      }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is ActionPaymentOverviewToManageRecipientListFragment) return false

      return true
    }

    override fun hashCode(): Int {
      return true.hashCode()
    }

    override fun toString(): String {
      return "ActionPaymentOverviewToManageRecipientListFragment(isManageRecipient=true)"
    }
  }

  /**
   * Same argument shape as the payment-form directions but a different action id, which is what
   * lets PaymentOverviewActions swap between the two on a feature flag.
   */
  class ToNewPaymentTransferFragmentV2 : NavDirections {
    override val actionId: Int
      get() = R.id.toNewPaymentTransferFragmentV2

    override val arguments: Bundle
      get() = Bundle().apply {
        if (Parcelable::class.java.isAssignableFrom(Account::class.java)) {
          putParcelable("preselectedFromAccount", null)
        } else if (Serializable::class.java.isAssignableFrom(Account::class.java)) {
          putSerializable("preselectedFromAccount", null)
        }
        if (Parcelable::class.java.isAssignableFrom(RecipientAccount::class.java)) {
          putParcelable("preselectedRecipientAccount", null)
        } else if (Serializable::class.java.isAssignableFrom(RecipientAccount::class.java)) {
          putSerializable("preselectedRecipientAccount", null)
        }
      }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is ToNewPaymentTransferFragmentV2) return false

      return true
    }

    override fun hashCode(): Int {
      return 0
    }

    override fun toString(): String {
      return "ToNewPaymentTransferFragmentV2(preselectedFromAccount=null, preselectedRecipientAccount=null)"
    }
  }
}
