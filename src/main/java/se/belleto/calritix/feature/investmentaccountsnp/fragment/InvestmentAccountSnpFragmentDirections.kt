/*
 * Packages navigation actions that leave the investment account screen, each pairing a destination
 * action id with the values that destination needs. Every nested data class implements
 * NavDirections: its actionId names the navigation action, and its arguments getter writes the
 * constructor values into a new Bundle under fixed string keys that the target screen must read
 * back with the same names. Object-typed values go through a Parcelable-then-Serializable check on
 * their declared class, while strings, ints and string arrays are written directly. The companion
 * object offers factory functions for the order-detail actions, returning the nested classes typed
 * as NavDirections.
 */
package se.belleto.calritix.feature.investmentaccountsnp.fragment

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.savingsinvestments.model.NewsDetailsArgs
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.account.DispositionDetails
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.account.Permissions
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.portfolio.response.EquityAsset
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.portfolio.response.FundAsset
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.transfers.OngoingTransferUiModel
import se.belleto.calritix.savingsinvestments.ui.adapter.FilterChip
import se.belleto.calritix.savingsinvestments.ui.model.FundOrderUiModel
import se.belleto.calritix.savingsinvestments.ui.model.TransactionUiModel

/**
 * The private constructor means the outer class is never instantiated; it only serves as a
 * namespace for the companion factories and the nested direction classes.
 */
class InvestmentAccountSnpFragmentDirections private constructor() {
  companion object {
    /**
     * Wraps a fund order and its permissions without copying or checking them; the Bundle is only
     * built later, when the caller reads arguments on the returned value.
     */
    public fun actionToOrderDetailsFragment(orderDetail: FundOrderUiModel,
        permissions: Permissions): NavDirections =
        ToOrderDetailsFragment(orderDetail, permissions)

    /**
     * Argument order is kept as given, so orderId ends up under the "orderId" Int key and the two
     * strings keep their own keys in ToOrderDetailsEtiFragment.
     */
    public fun actionToOrderDetailsEtiFragment(
        orderId: Int,
        accountId: String,
        clearingAndAccountNumber: String,
        permissions: Permissions
    ): NavDirections =
        ToOrderDetailsEtiFragment(orderId,  accountId, clearingAndAccountNumber, permissions)


    /**
     * The parameter is called orderId here, but it is passed as the first constructor value of
     * ToOrderDetailsTslFragment, which stores it as triggerId and writes it under the "triggerId"
     * key, not "orderId".
     */
    public fun actionToOrderDetailsTslFragment(
        orderId: Int,
        accountId: String,
        clearingAndAccountNumber: String,
        permissions: Permissions
    ): NavDirections =
        ToOrderDetailsTslFragment(orderId,  accountId, clearingAndAccountNumber, permissions)

  }

  /**
   * Being a data class, two instances holding equal orderDetail and permissions compare equal and
   * share a hash code, since equality is decided by those two properties alone.
   */
  public data class ToOrderDetailsFragment(
    public val orderDetail: FundOrderUiModel,
    public val permissions: Permissions
  ) : NavDirections {
    /**
     * The id refers to an action in the navigation resources; navigating with an id that the
     * current destination cannot resolve fails at navigation time rather than here.
     */
    public override val actionId: Int = R.id.toOrderDetailsFragment

    /**
     * The getter has no backing field, so each read creates and fills a fresh Bundle; changes to a
     * returned Bundle do not affect later reads.
     */
    public override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        // The check runs on the declared class rather than on the runtime object, so the branch is
        // fixed per type. Parcelable is tested first, so a type implementing both interfaces is
        // always written with putParcelable.
        if (Parcelable::class.java.isAssignableFrom(FundOrderUiModel::class.java)) {
          result.putParcelable("orderDetail", this.orderDetail as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(FundOrderUiModel::class.java)) {
          result.putSerializable("orderDetail", this.orderDetail as Serializable)
        } else {
          // Enums implement Serializable, which is why the message allows them; reaching this
          // branch means the declared type supports neither interface, and reading arguments
          // throws on every access.
          throw UnsupportedOperationException(FundOrderUiModel::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // Permissions goes through the same two-step check as the order model and is stored under
        // its own key, so the receiving screen needs both keys present.
        if (Parcelable::class.java.isAssignableFrom(Permissions::class.java)) {
          result.putParcelable("permissions", this.permissions as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Permissions::class.java)) {
          result.putSerializable("permissions", this.permissions as Serializable)
        } else {
          throw UnsupportedOperationException(Permissions::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  /**
   * Carries a single transaction model under the "transactionDetails" key; unlike
   * ToEtiTransactionDetailFragment, no account or transaction id strings are added.
   */
  public data class ToTransactionDetailsBottomSheetFragment(
    public val transactionDetails: TransactionUiModel
  ) : NavDirections {
    public override val actionId: Int = R.id.toTransactionDetailsBottomSheetFragment

    public override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(TransactionUiModel::class.java)) {
          result.putParcelable("transactionDetails", this.transactionDetails as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(TransactionUiModel::class.java)) {
          result.putSerializable("transactionDetails", this.transactionDetails as Serializable)
        } else {
          throw UnsupportedOperationException(TransactionUiModel::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  /**
   * The one value is stored under "transfersArgument", matching the property name, so the
   * receiving screen must use that exact key.
   */
  public data class ToTransfersFragment(
    public val transfersArgument: OngoingTransferUiModel
  ) : NavDirections {
    public override val actionId: Int = R.id.toTransfersFragment

    public override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(OngoingTransferUiModel::class.java)) {
          result.putParcelable("transfersArgument", this.transfersArgument as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(OngoingTransferUiModel::class.java)) {
          result.putSerializable("transfersArgument", this.transfersArgument as Serializable)
        } else {
          throw UnsupportedOperationException(OngoingTransferUiModel::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  /**
   * Bundle keys here differ from the property names: instrument is read back as "asset",
   * restrictedShares as "restrictedQuantity", and accountId as "organisationOwner".
   */
  public data class ToInstrumentDetailFragment(
    public val instrument: FundAsset,
    public val restrictedShares: String?,
    public val accountId: String
  ) : NavDirections {
    public override val actionId: Int = R.id.toInstrumentDetailFragment

    public override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(FundAsset::class.java)) {
          result.putParcelable("asset", this.instrument as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(FundAsset::class.java)) {
          result.putSerializable("asset", this.instrument as Serializable)
        } else {
          throw UnsupportedOperationException(FundAsset::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A null restrictedShares is still written, so the key exists with a null value instead of
        // being absent.
        result.putString("restrictedQuantity", this.restrictedShares)
        result.putString("organisationOwner", this.accountId)
        return result
      }
  }

  /**
   * Combines an equity asset and permissions, both written through the type check, with an account
   * number that is always non-null and a restricted quantity that may be null.
   */
  public data class ToEtiHoldingDetailFragment(
    public val etiDetail: EquityAsset,
    public val permissions: Permissions,
    public val accountNumber: String,
    public val restrictedQuantity: String?
  ) : NavDirections {
    public override val actionId: Int = R.id.toEtiHoldingDetailFragment

    public override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(EquityAsset::class.java)) {
          result.putParcelable("etiDetail", this.etiDetail as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(EquityAsset::class.java)) {
          result.putSerializable("etiDetail", this.etiDetail as Serializable)
        } else {
          throw UnsupportedOperationException(EquityAsset::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (Parcelable::class.java.isAssignableFrom(Permissions::class.java)) {
          result.putParcelable("permissions", this.permissions as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Permissions::class.java)) {
          result.putSerializable("permissions", this.permissions as Serializable)
        } else {
          throw UnsupportedOperationException(Permissions::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // Only restrictedQuantity can be null in this class; accountNumber is non-null by its
        // declared type, so this key always holds a string.
        result.putString("accountNumber", this.accountNumber)
        result.putString("restrictedQuantity", this.restrictedQuantity)
        return result
      }
  }

  /**
   * The transaction object and three strings travel together; accountNumber is the only nullable
   * one, and the other two keys always hold non-null values.
   */
  public data class ToEtiTransactionDetailFragment(
    public val transaction: TransactionUiModel,
    public val accountId: String,
    public val accountNumber: String?,
    public val transactionId: String
  ) : NavDirections {
    public override val actionId: Int = R.id.toEtiTransactionDetailFragment

    public override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(TransactionUiModel::class.java)) {
          result.putParcelable("transaction", this.transaction as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(TransactionUiModel::class.java)) {
          result.putSerializable("transaction", this.transaction as Serializable)
        } else {
          throw UnsupportedOperationException(TransactionUiModel::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // Keys match the property names one for one, so for example accountId "A1" is read back as
        // "accountId" → "A1".
        result.putString("accountId", this.accountId)
        result.putString("accountNumber", this.accountNumber)
        result.putString("transactionId", this.transactionId)
        return result
      }
  }

  /**
   * FilterChip goes through the same check; if it is an enum it reaches the Serializable branch,
   * because enums are not Parcelable by default.
   */
  public data class ToTransactionTypeFilterFragment(
    public val filterChipClicked: FilterChip
  ) : NavDirections {
    public override val actionId: Int = R.id.toTransactionTypeFilterFragment

    public override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(FilterChip::class.java)) {
          result.putParcelable("filterChipClicked", this.filterChipClicked as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(FilterChip::class.java)) {
          result.putSerializable("filterChipClicked", this.filterChipClicked as Serializable)
        } else {
          throw UnsupportedOperationException(FilterChip::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  /**
   * Both values default to null, so ToChangeAccountNameBottomSheetDialogFragment() with no
   * arguments still writes both keys, each with a null value.
   */
  public data class ToChangeAccountNameBottomSheetDialogFragment(
    public val accountId: String? = null,
    public val accountName: String? = null
  ) : NavDirections {
    public override val actionId: Int = R.id.toChangeAccountNameBottomSheetDialogFragment

    public override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        // putString accepts null, so absent values appear as present keys holding null, not as
        // missing keys.
        result.putString("accountId", this.accountId)
        result.putString("accountName", this.accountName)
        return result
      }
  }

  /**
   * Needs only the account id, written as a plain string; no type check applies because String is
   * written directly.
   */
  public data class ToHoldingsPerformanceGraphFragment(
    public val accountId: String
  ) : NavDirections {
    public override val actionId: Int = R.id.toHoldingsPerformanceGraphFragment

    public override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        result.putString("accountId", this.accountId)
        return result
      }
  }

  /**
   * The disposition details object is the only value passed, through the same
   * Parcelable-or-Serializable check as the other model types.
   */
  public data class ToRightOfDisposalDetailsFragment(
    public val dispositionDetails: DispositionDetails
  ) : NavDirections {
    public override val actionId: Int = R.id.toRightOfDisposalDetailsFragment

    public override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(DispositionDetails::class.java)) {
          result.putParcelable("dispositionDetails", this.dispositionDetails as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(DispositionDetails::class.java)) {
          result.putSerializable("dispositionDetails", this.dispositionDetails as Serializable)
        } else {
          throw UnsupportedOperationException(DispositionDetails::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  /**
   * The array is a data class property, so equals and hashCode use the array reference, not its
   * contents: two instances holding different arrays with the same codes are not equal.
   */
  public data class ToNewsFragment(
    public val isinCodes: Array<String>?
  ) : NavDirections {
    public override val actionId: Int = R.id.toNewsFragment

    public override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        // A null array is written as a null value under "isinCodes", and an empty array stays
        // empty; the receiver has to tell the two apart.
        result.putStringArray("isinCodes", this.isinCodes)
        return result
      }
  }

  /**
   * The news details arguments travel as one object under the "args" key instead of as separate
   * fields.
   */
  public data class ToNewsDetailsFragment(
    public val args: NewsDetailsArgs
  ) : NavDirections {
    public override val actionId: Int = R.id.toNewsDetailsFragment

    public override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(NewsDetailsArgs::class.java)) {
          result.putParcelable("args", this.args as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(NewsDetailsArgs::class.java)) {
          result.putSerializable("args", this.args as Serializable)
        } else {
          throw UnsupportedOperationException(NewsDetailsArgs::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  /**
   * The date is carried as a string with no parsing or format check here, so the receiving screen
   * sees exactly the text given.
   */
  public data class ToPerformanceGraphHelpFragment(
    public val valuationFromDate: String
  ) : NavDirections {
    public override val actionId: Int = R.id.toPerformanceGraphHelpFragment

    public override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        result.putString("valuationFromDate", this.valuationFromDate)
        return result
      }
  }


  /**
   * Mixes primitive and object arguments: the order id goes in as an Int, so the receiver must
   * read it with the Int getter, while permissions go through the type check.
   */
  public data class ToOrderDetailsEtiFragment(
    public val orderId: Int,
    public val accountId: String,
    public val clearingAndAccountNumber: String,
    public val permissions: Permissions
  ) : NavDirections {
    public override val actionId: Int = R.id.toOrderDetailsEtiFragment

    public override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        // The ints are written first and permissions last; the order only matters if the
        // permissions check throws, and then no Bundle is returned at all.
        result.putInt("orderId", this.orderId)
        result.putString("accountId", this.accountId)
        result.putString("clearingAndAccountNumber", this.clearingAndAccountNumber)
        if (Parcelable::class.java.isAssignableFrom(Permissions::class.java)) {
          result.putParcelable("permissions", this.permissions as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Permissions::class.java)) {
          result.putSerializable("permissions", this.permissions as Serializable)
        } else {
          throw UnsupportedOperationException(Permissions::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  /**
   * Shares the same layout as ToOrderDetailsEtiFragment, but the int is named triggerId, so the
   * two destinations read different Int keys.
   */
  public data class ToOrderDetailsTslFragment(
    public val triggerId: Int,
    public val accountId: String,
    public val clearingAndAccountNumber: String,
    public val permissions: Permissions
  ) : NavDirections {
    public override val actionId: Int = R.id.toOrderDetailsTslFragment

    public override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        // The value that actionToOrderDetailsTslFragment received as orderId is written here under
        // "triggerId", for example orderId 42 becomes "triggerId" → 42.
        result.putInt("triggerId", this.triggerId)
        result.putString("accountId", this.accountId)
        result.putString("clearingAndAccountNumber", this.clearingAndAccountNumber)
        // Permissions is checked last, after the three simple values, with the same
        // Parcelable-first rule as every other object argument in this file.
        if (Parcelable::class.java.isAssignableFrom(Permissions::class.java)) {
          result.putParcelable("permissions", this.permissions as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Permissions::class.java)) {
          result.putSerializable("permissions", this.permissions as Serializable)
        } else {
          throw UnsupportedOperationException(Permissions::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }
}
