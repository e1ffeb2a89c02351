/*
 * Builds navigation actions from the yearly category overview to a categories list and to a
 * sub-category overview. Each action class holds the values the caller chose and fills the rest of
 * the destination Bundle with fixed values when arguments is read. The companion functions are the
 * entry points and default the optional strings to null. equals, hashCode and toString treat the
 * fixed values as constants, so only the constructor fields tell two actions apart.
 */
package se.belleto.calritix.feature.engagementmanager

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import java.util.Arrays
import java.util.Calendar
import se.sparbankerna.calritix.R

class YearlyCategoryFragmentDirections private constructor() {
  data class ActionRootCategoryOverviewToCategories(
    public val displayMonth: Calendar,
    public val categoryIds: IntArray,
    public val toolbarText: String?,
    public val totalValue: String?
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.action_root_category_overview_to_categories

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // Apart from the four constructor fields, every key gets a fixed value, so callers cannot
        // set color, categoryId, base flex, tag or analyticsId through this action.
        result.putInt("color", -1)
        // Parcelable is checked first, then Serializable. java.util.Calendar implements
        // Serializable, so the second branch stores it and the exception is not reached for
        // Calendar.
        if (Parcelable::class.java.isAssignableFrom(Calendar::class.java)) {
          result.putParcelable("displayMonth", this.displayMonth as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Calendar::class.java)) {
          result.putSerializable("displayMonth", this.displayMonth as Serializable)
        } else {
          throw UnsupportedOperationException(Calendar::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        result.putIntArray("categoryIds", this.categoryIds)
        result.putInt("categoryId", -1)
        // Null toolbarText and totalValue are stored as explicit null entries, so these keys are
        // present even when unset.
        result.putString("toolbarText", this.toolbarText)
        result.putString("totalValue", this.totalValue)
        result.putBoolean("isShowingBaseFlex", false)
        result.putBoolean("isBase", true)
        result.putInt("tagId", 0)
        result.putString("tag", null)
        result.putString("analyticsId", "expense-control/landing-page-list")
        return result
      }

    public override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is ActionRootCategoryOverviewToCategories) {
        return false
      }
      // Calendar equality compares the exact time and calendar settings, not just the month, so
      // two actions for the same month built at different instants are unequal.
      if (this.displayMonth != other.displayMonth) {
        return false
      }
      // This compares the IntArray contents, as hashCode does.
      if (!Arrays.equals(this.categoryIds, other.categoryIds)) {
        return false
      }
      if (this.toolbarText != other.toolbarText) {
        return false
      }
      if (this.totalValue != other.totalValue) {
        return false
      }
      return true
    }

    public override fun hashCode(): Int {
      // Uses the same varying fields as equals. The constant terms are identical for every
      // instance, so equal actions still get equal hashes.
      var result = this.displayMonth.hashCode()
      result = 31 * result + Arrays.hashCode(this.categoryIds)
      // Hash of the fixed analyticsId
      result = 31 * result + 1746251647
      result = 31 * result + (-1)
      result = 31 * result + (-1)
      result = 31 * result + (this.toolbarText?.hashCode() ?: 0)
      result = 31 * result + (this.totalValue?.hashCode() ?: 0)
      result = 31 * result + false.hashCode()
      result = 31 * result + true.hashCode()
      result = 31 * result + 0
      result = 31 * result + 0
      return result
    }

    public override fun toString(): String =
        "ActionRootCategoryOverviewToCategories(displayMonth=${this.displayMonth}" +
        ", categoryIds=${Arrays.toString(this.categoryIds)}" +
        ", analyticsId=expense-control/landing-page-list, color=-1, categoryId=-1" +
        ", toolbarText=${this.toolbarText}" +
        ", totalValue=${this.totalValue}" +
        ", isShowingBaseFlex=false, isBase=true, tagId=0, tag=null" + ")"
  }

  /**
   * Unlike the categories action, totalValue is required here, and navigateFromTransactions is
   * always false.
   */
  data class ActionRootCategoryOverviewToSubCategoryOverview(
    public val categoryId: Int,
    public val totalValue: String,
    public val toolbarText: String?
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.action_root_category_overview_to_sub_category_overview

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putInt("categoryId", this.categoryId)
        result.putString("totalValue", this.totalValue)
        result.putString("toolbarText", this.toolbarText)
        result.putBoolean("navigateFromTransactions", false)
        return result
      }

    public override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is ActionRootCategoryOverviewToSubCategoryOverview) {
        return false
      }
      if (this.categoryId != other.categoryId) {
        return false
      }
      if (this.totalValue != other.totalValue) {
        return false
      }
      if (this.toolbarText != other.toolbarText) {
        return false
      }
      return true
    }

    public override fun hashCode(): Int {
      // Mirrors equals: categoryId, totalValue and toolbarText vary, and the trailing false term
      // is the fixed navigateFromTransactions.
      var result = this.categoryId.hashCode()
      result = 31 * result + this.totalValue.hashCode()
      result = 31 * result + (this.toolbarText?.hashCode() ?: 0)
      result = 31 * result + false.hashCode()
      return result
    }

    public override fun toString(): String =
        "ActionRootCategoryOverviewToSubCategoryOverview(categoryId=${this.categoryId}" +
        ", totalValue=${this.totalValue}" +
        ", toolbarText=${this.toolbarText}" +
        ", navigateFromTransactions=false" + ")"
  }

  public companion object {
    /**
     * toolbarText and totalValue default to null; e.g.
     * actionRootCategoryOverviewToCategories(month, intArrayOf(3, 7)) sends both as null entries.
     */
    public fun actionRootCategoryOverviewToCategories(
      displayMonth: Calendar,
      categoryIds: IntArray,
      toolbarText: String? = null,
      totalValue: String? = null
    ): NavDirections = ActionRootCategoryOverviewToCategories(displayMonth, categoryIds,
        toolbarText, totalValue)

    /**
     * Only toolbarText is optional; totalValue must be a non-null String.
     */
    public fun actionRootCategoryOverviewToSubCategoryOverview(
      categoryId: Int,
      totalValue: String,
      toolbarText: String? = null
    ): NavDirections =
        ActionRootCategoryOverviewToSubCategoryOverview(categoryId, totalValue, toolbarText)
  }
}
