/*
 * Builds the navigation actions that the fund details screen can fire. Each action is a
 * NavDirections that pairs a destination action id with an argument Bundle. Callers go through the
 * companion factories. Two actions have their own data classes, which assemble their Bundle on
 * every read of arguments; the rest share the private Action class and carry a Bundle built up
 * front. Bundle keys are plain strings, so they must match the keys the receiving destinations
 * read.
 */
package se.belleto.calritix.feature.fundDetail.ui.view

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.fundDetail.ui.model.FundDetailInfo
import se.belleto.calritix.feature.fundDetail.ui.model.FundUiData
import se.belleto.calritix.savingsinvestments.ui.model.BottomSheetDialogArgs
import se.belleto.calritix.savingsinvestments.ui.model.BottomSheetDialogType
import se.belleto.calritix.savingsinvestments.model.FavoriteList
import java.io.Serializable
import java.util.Arrays

/**
 * The private constructor means no instance can be made from outside, so only the nested types and
 * companion functions are used.
 */
class FundDetailsFragmentDirections private constructor() {
  public data class ToAddOrRemoveInstrumentFromList(
    public val securityId: String,
    public val favorites: Array<FavoriteList>
  ) : NavDirections {
    public override val actionId: Int =
        R.id.toAddOrRemoveInstrumentFromList

    /**
     * A new Bundle is built on every read. isFund is not a property but is always written as true,
     * so every bundle from this action marks the instrument as a fund.
     */
    public override val arguments: Bundle get() {
      val result = Bundle()
      result.putString("securityId", this.securityId)
      result.putParcelableArray("favorites", this.favorites)
      result.putBoolean("isFund", true)
      return result
    }

    public override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is ToAddOrRemoveInstrumentFromList) return false
      if (this.securityId != other.securityId) return false
      if (this.favorites != other.favorites) return false
      return true
    }

    /**
     * Fields are combined with the multiply-by-31 scheme. The array is hashed by content through
     * Arrays.hashCode, and the fixed isFund flag is folded in as true.hashCode().
     */
    public override fun hashCode(): Int {
      var result = securityId.hashCode()
      result = 31 * result + Arrays.hashCode(favorites)
      result = 31 * result + true.hashCode()
      return result
    }

    public override fun toString(): String =
        "ToAddOrRemoveInstrumentFromList(securityId=${this.securityId}, favorites=" +
        "${Arrays.toString(this.favorites)}, isFund=true)"
  }

  public data class ToBuyBottomSheet(
    public val fundInfo: FundDetailInfo?
  ) : NavDirections {
    public override val actionId: Int = R.id.toBuyBottomSheet

    public override val arguments: Bundle get() {
      val result = Bundle()
      // This checks at runtime which interface FundDetailInfo implements. Parcelable wins if both
      // apply and Serializable is the fallback; if neither applies, the bundle has no fundInfo
      // entry. A null fundInfo is still stored, as a null value under the key.
      if (Parcelable::class.java.isAssignableFrom(FundDetailInfo::class.java)) {
        result.putParcelable("fundInfo", this.fundInfo as Parcelable?)
      } else if (Serializable::class.java.isAssignableFrom(FundDetailInfo::class.java)) {
        result.putSerializable("fundInfo", this.fundInfo as Serializable?)
      }
      return result
    }
  }

  /** An action of the fund page with its arguments. */
  private data class Action(public override val actionId: Int, public override val arguments: Bundle = Bundle()) : NavDirections

  public companion object {
    public fun toAddOrRemoveInstrumentFromList(securityId: String,
        favorites: Array<FavoriteList>): NavDirections = ToAddOrRemoveInstrumentFromList(securityId,
        favorites)

    /**
     * Wraps text and type in BottomSheetDialogArgs under BOTTOM_SHEETS_ARG, with false as its
     * third argument.
     */
    public fun toAboutFund(type: BottomSheetDialogType, text: String): NavDirections =
        Action(R.id.toAboutFund, Bundle().apply { putParcelable("BOTTOM_SHEETS_ARG", BottomSheetDialogArgs(text, type, false)) })

    public fun toWebView(url: String): NavDirections = Action(R.id.toWebView, Bundle().apply { putString("url", url) })

    /**
     * Uses the same BOTTOM_SHEETS_ARG key as toAboutFund but passes null instead of text, and adds
     * an isExpanded flag next to it.
     */
    public fun toBottomSheet(type: BottomSheetDialogType, isExpanded: Boolean): NavDirections =
        Action(R.id.toBottomSheet, Bundle().apply {
          putParcelable("BOTTOM_SHEETS_ARG", BottomSheetDialogArgs(null, type, false)); putBoolean("isExpanded", isExpanded)
        })

    public fun toAddFund(fund: FundUiData): NavDirections = Action(R.id.toAddFund, Bundle().apply { putParcelable("fund", fund) })

    /** The fund trading flow (`FundTradingActivity`), with the extras it reads: the fund and a buy, or a sale. */
    public fun toFundTrade(fundId: String?, canBuy: Boolean, canSell: Boolean): NavDirections =
        Action(R.id.toFundTrade, Bundle().apply {
          // The trade side is BUY whenever canBuy is true and SELL otherwise, so when both flags
          // are true the buy side is chosen.
          putString("extraFundId", fundId); putString("extraTradeSide", if (canBuy) "BUY" else "SELL")
        })

    /**
     * Relies on the default empty Bundle of Action, so the destination receives no arguments.
     */
    public fun toCreateFavoriteList(): NavDirections = Action(R.id.toCreateFavoriteList)

    public fun toSelectFavorites(): NavDirections = Action(R.id.toSelectFavorites)
  }
}
