/*
 * Builds the navigation actions that leave the categories list, each pairing a destination action
 * id with its arguments and packing them into a Bundle whenever the arguments getter is read.
 * ActionCategoriesToTransactions is created through the companion factory, which fills in
 * defaults, while ActionCategoriesToCategories is built directly. Both classes compare, hash and
 * print their arguments by value, with int arrays handled by content, so two actions with the same
 * arguments are interchangeable. Some bundle entries are constants written by the getters and not
 * taken from constructor values.
 */
package se.belleto.calritix.feature.engagementmanager

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R
import java.io.Serializable
import java.util.Arrays
import java.util.Calendar

/**
 * Only holds the nested actions and the companion factory; the private constructor stops instances
 * of the outer class from being made.
 */
class CategoriesListFragmentDirections private constructor() {
  /**
   * Arguments for moving from categories to transactions; categoryIds and tagId are the values the
   * factory can default.
   */
  class ActionCategoriesToTransactions(
    val displayMonth: Calendar,
    val analyticsId: String,
    val categoryIds: IntArray?,
    val categoryId: Int,
    val toolbarText: String?,
    val totalValue: String?,
    val tag: String?,
    val tagId: Int
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.action_categories_to_transactions

    override val arguments: Bundle
      get() {
        @Suppress("CAST_NEVER_SUCCEEDS")
        val result = Bundle()
        // java.util.Calendar implements Serializable and not Parcelable, so this chain stores
        // displayMonth through putSerializable.
        if (Parcelable::class.java.isAssignableFrom(Calendar::class.java)) {
          result.putParcelable("displayMonth", this.displayMonth as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Calendar::class.java)) {
          result.putSerializable("displayMonth", this.displayMonth as Serializable)
        } else {
          throw UnsupportedOperationException(Calendar::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // categoryIds may be null; the null is written under its key instead of the key being
        // skipped.
        result.putIntArray("categoryIds", this.categoryIds)
        result.putInt("categoryId", this.categoryId)
        result.putString("toolbarText", this.toolbarText)
        result.putString("totalValue", this.totalValue)
        // isSmallPurchase is false for every instance, since no constructor value controls it.
        result.putBoolean("isSmallPurchase", false)
        result.putString("tag", this.tag)
        result.putInt("tagId", this.tagId)
        result.putString("analyticsId", this.analyticsId)
        return result
      }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is ActionCategoriesToTransactions) return false
      if (this.displayMonth != other.displayMonth) return false
      if (this.analyticsId != other.analyticsId) return false
      // Arrays.equals compares the arrays by content and treats two nulls as equal, so separately
      // built arrays such as [3, 7] and [3, 7] still match.
      if (!Arrays.equals(this.categoryIds, other.categoryIds)) return false
      if (this.categoryId != other.categoryId) return false
      if (this.toolbarText != other.toolbarText) return false
      if (this.totalValue != other.totalValue) return false
      if (this.tag != other.tag) return false
      if (this.tagId != other.tagId) return false
      return true
    }

    /**
     * Uses the usual 31-multiplier chain in the same field order as equals; null strings and a
     * null categoryIds add 0, and the constant false is folded in to cover the fixed
     * isSmallPurchase entry.
     */
    override fun hashCode(): Int {
      var result = displayMonth.hashCode()
      result = 31 * result + analyticsId.hashCode()
      result = 31 * result + Arrays.hashCode(categoryIds)
      result = 31 * result + categoryId
      result = 31 * result + (toolbarText?.hashCode() ?: 0)
      result = 31 * result + (totalValue?.hashCode() ?: 0)
      result = 31 * result + false.hashCode()
      result = 31 * result + (tag?.hashCode() ?: 0)
      result = 31 * result + tagId
      return result
    }

    override fun toString(): String {
      return "ActionCategoriesToTransactions(displayMonth=" + displayMonth + ", analyticsId=" + analyticsId +
          ", categoryIds=" + Arrays.toString(categoryIds) + ", categoryId=" + categoryId + ", toolbarText=" +
          toolbarText + ", totalValue=" + totalValue + ", isSmallPurchase=false, tag=" + tag + ", tagId=" +
          tagId + ")"
    }
  }

  /**
   * Arguments for moving from a category to its subcategories; here categoryIds is non-null, and
   * the getter fixes analyticsId, isShowingBaseFlex, isBase and tagId.
   */
  class ActionCategoriesToCategories(
    val color: Int,
    val categoryId: Int,
    val toolbarText: String?,
    val totalValue: String?,
    val tag: String?,
    val displayMonth: Calendar,
    val categoryIds: IntArray
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.action_categories_to_categories

    override val arguments: Bundle
      get() {
        @Suppress("CAST_NEVER_SUCCEEDS")
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(Calendar::class.java)) {
          result.putParcelable("displayMonth", this.displayMonth as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Calendar::class.java)) {
          result.putSerializable("displayMonth", this.displayMonth as Serializable)
        } else {
          throw UnsupportedOperationException(Calendar::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        result.putIntArray("categoryIds", this.categoryIds)
        // From here on analyticsId, isShowingBaseFlex, isBase and tagId get the same values for
        // every instance, so two actions can differ only in their seven constructor fields.
        result.putString("analyticsId", "expense-control/category/maincategory")
        result.putInt("color", this.color)
        result.putInt("categoryId", this.categoryId)
        result.putString("toolbarText", this.toolbarText)
        result.putString("totalValue", this.totalValue)
        result.putBoolean("isShowingBaseFlex", false)
        result.putBoolean("isBase", true)
        result.putInt("tagId", 0)
        result.putString("tag", this.tag)
        return result
      }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is ActionCategoriesToCategories) return false
      if (this.displayMonth != other.displayMonth) return false
      if (!Arrays.equals(this.categoryIds, other.categoryIds)) return false
      if (this.color != other.color) return false
      if (this.categoryId != other.categoryId) return false
      if (this.toolbarText != other.toolbarText) return false
      if (this.totalValue != other.totalValue) return false
      if (this.tag != other.tag) return false
      return true
    }

    /**
     * Fixed terms are mixed in between the constructor fields; they are equal for every instance,
     * so only the constructor fields change the result, which keeps it consistent with equals.
     */
    override fun hashCode(): Int {
      var result = displayMonth.hashCode()
      result = 31 * result + Arrays.hashCode(categoryIds)
      result = 31 * result - 947562175
      result = 31 * result + color
      result = 31 * result + categoryId
      result = 31 * result + (toolbarText?.hashCode() ?: 0)
      result = 31 * result + (totalValue?.hashCode() ?: 0)
      result = 31 * result + false.hashCode()
      result = 31 * result + true.hashCode()
      result = 31 * result + 0
      result = 31 * result + (tag?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String {
      return "ActionCategoriesToCategories(displayMonth=" + displayMonth + ", categoryIds=" +
          Arrays.toString(categoryIds) + ", analyticsId=expense-control/category/maincategory, color=" + color +
          ", categoryId=" + categoryId + ", toolbarText=" + toolbarText + ", totalValue=" +
          totalValue + ", isShowingBaseFlex=false, isBase=true, tagId=0" +
          ", tag=" + tag + ")"
    }
  }

  companion object {
    @JvmOverloads
    @JvmStatic
    fun actionCategoriesToTransactions(
      displayMonth: Calendar,
      analyticsId: String,
      categoryIds: IntArray? = null,
      categoryId: Int,
      toolbarText: String?,
      totalValue: String?,
      tag: String?,
      tagId: Int = -1
    ): NavDirections = ActionCategoriesToTransactions(displayMonth, analyticsId, categoryIds, categoryId,
        toolbarText, totalValue, tag, tagId)
  }
}
