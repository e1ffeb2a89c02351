/*
 * Defines the navigation directions for the engagement manager graph. Each nested class pairs one
 * fixed action id with the values that action needs, and builds them into a new Bundle each time
 * arguments is read. Fixed entries such as tag, tagId and, for categories, analyticsId are written
 * by the arguments getter rather than held as fields. The companion's create builds only
 * transactions directions; the other classes are made through their constructors. equals, hashCode
 * and toString cover the constructor fields, so directions with equal fields compare equal and
 * hash alike.
 */
package se.belleto.calritix.feature.engagementmanager

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R
import java.io.Serializable
import java.util.Arrays
import java.util.Calendar

public class NavGraphEngagementManagerDirections private constructor() {
    public companion object {
        /**
         * The defaults leave categoryIds null, categoryId -1 and isSmallPurchase false.
         * toolbarText and totalValue are nullable but have no default, so callers must pass them.
         * The arguments go to ActionGlobalToTransactions in the same order. For example,
         * create(month, "id", toolbarText = null, totalValue = null) yields a bundle with
         * categoryIds null, categoryId -1, isSmallPurchase false and tagId -1.
         */
        public fun create(
            displayMonth: Calendar,
            analyticsId: String,
            categoryIds: IntArray? = null,
            categoryId: Int = -1,
            toolbarText: String?,
            totalValue: String?,
            isSmallPurchase: Boolean = false,
        ): NavDirections = ActionGlobalToTransactions(
            displayMonth,
            analyticsId,
            categoryIds,
            categoryId,
            toolbarText,
            totalValue,
            isSmallPurchase
        )
    }

    /**
     * Carries the same key and limit as ActionGlobalToChangeSmallPurchase but targets a different
     * action id. Because equals checks the exact class, an instance of one is never equal to an
     * instance of the other, even when the fields match.
     */
    public class ActionExternalToChangeSmallPurchase(
        @JvmField
        public val key: String,
        @JvmField
        public val limit: Int,
    ) : NavDirections {
        public override val actionId: Int =
            R.id.action_external_to_change_small_purchase

        /**
         * A fresh Bundle is built on every read, so changing a returned bundle has no effect on
         * later reads or on this object.
         */
        public override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("key", this@ActionExternalToChangeSmallPurchase.key)
                result.putInt("limit", this@ActionExternalToChangeSmallPurchase.limit)
                return result
            }

        public override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActionExternalToChangeSmallPurchase) return false
            if (this.key != other.key) return false
            if (this.limit != other.limit) return false
            return true
        }

        /**
         * Uses the usual 31-multiplier combination. For key "a" (hash 97) and limit 5, the result
         * is 97 * 31 + 5 = 3012.
         */
        public override fun hashCode(): Int {
            var result = key.hashCode()
            result = 31 * result + limit.hashCode()
            return result
        }

        public override fun toString(): String {
            return "ActionExternalToChangeSmallPurchase(key=${this.key}, limit=${this.limit})"
        }
    }

    /**
     * Has the same fields and bundle keys as the external variant; only the action id differs.
     */
    public class ActionGlobalToChangeSmallPurchase(
        @JvmField
        public val key: String,
        @JvmField
        public val limit: Int,
    ) : NavDirections {
        public override val actionId: Int = R.id.action_global_to_change_small_purchase

        public override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("key", this@ActionGlobalToChangeSmallPurchase.key)
                result.putInt("limit", this@ActionGlobalToChangeSmallPurchase.limit)
                return result
            }

        public override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActionGlobalToChangeSmallPurchase) return false
            if (this.key != other.key) return false
            if (this.limit != other.limit) return false
            return true
        }

        public override fun hashCode(): Int {
            var result = key.hashCode()
            result = 31 * result + limit.hashCode()
            return result
        }

        public override fun toString(): String {
            return "ActionGlobalToChangeSmallPurchase(key=${this.key}, limit=${this.limit})"
        }
    }

    /**
     * Only the six constructor values vary between instances. The other bundle keys
     * (isShowingBaseFlex, isBase, tagId, tag and analyticsId) are written as constants in
     * arguments, and callers cannot set them. categoryIds is non-null here, unlike in
     * ActionGlobalToTransactions.
     */
    public class ActionGlobalToCategories(
        @JvmField
        public val displayMonth: Calendar,
        @JvmField
        public val categoryIds: IntArray,
        @JvmField
        public val color: Int,
        @JvmField
        public val categoryId: Int,
        @JvmField
        public val toolbarText: String?,
        @JvmField
        public val totalValue: String?,
    ) : NavDirections {
        public override val actionId: Int = R.id.action_global_to_categories

        public override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putInt("color", this@ActionGlobalToCategories.color)
                // The branch is chosen by testing Calendar's class at run time. java.util.Calendar
                // implements Serializable, so displayMonth is stored with putSerializable under
                // "displayMonth".
                if (Parcelable::class.java.isAssignableFrom(Calendar::class.java)) {
                    result.putParcelable("displayMonth", this@ActionGlobalToCategories.displayMonth as
                            Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(Calendar::class.java)) {
                    result.putSerializable("displayMonth", this@ActionGlobalToCategories.displayMonth
                            as Serializable)
                } else {
                    throw UnsupportedOperationException("${Calendar::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
                }

                result.putIntArray("categoryIds", this@ActionGlobalToCategories.categoryIds)
                result.putInt("categoryId", this@ActionGlobalToCategories.categoryId)
                result.putString("toolbarText", this@ActionGlobalToCategories.toolbarText)
                result.putString("totalValue", this@ActionGlobalToCategories.totalValue)
                // Every instance writes isShowingBaseFlex false, isBase true, tagId 0, a null tag
                // and the main-category analytics id, whatever its fields hold.
                result.putBoolean("isShowingBaseFlex", false)
                result.putBoolean("isBase", true)
                result.putInt("tagId", 0)
                result.putString("tag", null)
                result.putString("analyticsId", "expense-control/category/maincategory")
                return result
            }

        /**
         * Compares only the six constructor fields. The constant bundle entries are the same for
         * every instance, so they can never make two instances differ.
         */
        public override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActionGlobalToCategories) return false
            if (this.displayMonth != other.displayMonth) return false
            // The arrays are compared by content, as hashCode below hashes them.
            if (!this.categoryIds.contentEquals(other.categoryIds)) return false
            if (this.color != other.color) return false
            if (this.categoryId != other.categoryId) return false
            if (this.toolbarText != other.toolbarText) return false
            if (this.totalValue != other.totalValue) return false
            return true
        }

        /**
         * Folds the constant entries in at fixed positions among the fields, so the result still
         * depends only on the six fields and stays consistent with equals. Each step multiplies
         * the running value by 31 before adding, and a null toolbarText or totalValue adds 0.
         */
        public override fun hashCode(): Int {
            var result = displayMonth.hashCode()
            result = 31 * result + categoryIds.contentHashCode()
            // analyticsId
            result = 31 * result + (-947562175)
            result = 31 * result + color.hashCode()
            result = 31 * result + categoryId.hashCode()
            result = 31 * result + (toolbarText?.hashCode() ?: 0)
            result = 31 * result + (totalValue?.hashCode() ?: 0)
            // isShowingBaseFlex
            result = 31 * result + false.hashCode()
            // isBase
            result = 31 * result + true.hashCode()
            // tagId
            result = 31 * result + 0.hashCode()
            // tag is always null
            result = 31 * result
            return result
        }

        /**
         * Arrays.toString prints categoryIds by content, for example [3, 7], and the constant
         * entries are written out as literals.
         */
        public override fun toString(): String {
            return "ActionGlobalToCategories(displayMonth=${this.displayMonth}, categoryIds=${Arrays.toString(this.categoryIds)}, analyticsId=expense-control/category/maincategory, color=${this.color}, categoryId=${this.categoryId}, toolbarText=${this.toolbarText}, totalValue=${this.totalValue}, isShowingBaseFlex=false, isBase=true, tagId=0, tag=null)"
        }
    }

    /**
     * Carries only incomeDay, stored as an Int under "incomeDay" with no range check here.
     */
    public class ActionGlobalToChangeIncomeDay(
        @JvmField
        public val incomeDay: Int,
    ) : NavDirections {
        public override val actionId: Int = R.id.action_global_to_change_income_day

        public override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putInt("incomeDay", this@ActionGlobalToChangeIncomeDay.incomeDay)
                return result
            }

        public override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActionGlobalToChangeIncomeDay) return false
            if (this.incomeDay != other.incomeDay) return false
            return true
        }

        /**
         * The hash is the day itself; for example, incomeDay 25 hashes to 25.
         */
        public override fun hashCode(): Int {
            return incomeDay.hashCode()
        }

        public override fun toString(): String {
            return "ActionGlobalToChangeIncomeDay(incomeDay=${this.incomeDay})"
        }
    }

    /**
     * totalValue is non-null here, unlike in the categories and transactions directions, while
     * toolbarText may be null. No fixed extras are added to this bundle.
     */
    public class ActionGlobalToSubCategoryOverview(
        @JvmField
        public val totalValue: String,
        @JvmField
        public val categoryId: Int,
        @JvmField
        public val toolbarText: String?,
        @JvmField
        public val navigateFromTransactions: Boolean,
    ) : NavDirections {
        public override val actionId: Int = R.id.action_global_to_sub_category_overview

        public override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putInt("categoryId", this@ActionGlobalToSubCategoryOverview.categoryId)
                result.putString("totalValue", this@ActionGlobalToSubCategoryOverview.totalValue)
                result.putString("toolbarText", this@ActionGlobalToSubCategoryOverview.toolbarText)
                result.putBoolean("navigateFromTransactions",
                        this@ActionGlobalToSubCategoryOverview.navigateFromTransactions)
                return result
            }

        public override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActionGlobalToSubCategoryOverview) return false
            if (this.categoryId != other.categoryId) return false
            if (this.totalValue != other.totalValue) return false
            if (this.toolbarText != other.toolbarText) return false
            if (this.navigateFromTransactions != other.navigateFromTransactions) return false
            return true
        }

        /**
         * Fields are combined in the same order equals checks them. The Boolean adds 1231 for true
         * or 1237 for false.
         */
        public override fun hashCode(): Int {
            var result = categoryId.hashCode()
            result = 31 * result + totalValue.hashCode()
            result = 31 * result + (toolbarText?.hashCode() ?: 0)
            result = 31 * result + navigateFromTransactions.hashCode()
            return result
        }

        public override fun toString(): String {
            return "ActionGlobalToSubCategoryOverview(categoryId=${this.categoryId}, totalValue=${this.totalValue}, toolbarText=${this.toolbarText}, navigateFromTransactions=${this.navigateFromTransactions})"
        }
    }

    /**
     * Built by the companion's create. Unlike the categories directions, analyticsId is supplied
     * by the caller, and categoryIds may be null.
     */
    public class ActionGlobalToTransactions(
        @JvmField
        public val displayMonth: Calendar,
        @JvmField
        public val analyticsId: String,
        @JvmField
        public val categoryIds: IntArray?,
        @JvmField
        public val categoryId: Int,
        @JvmField
        public val toolbarText: String?,
        @JvmField
        public val totalValue: String?,
        @JvmField
        public val isSmallPurchase: Boolean,
    ) : NavDirections {
        public override val actionId: Int = R.id.action_global_to_transactions

        public override val arguments: Bundle
            get() {
                val result = Bundle()
                if (Parcelable::class.java.isAssignableFrom(Calendar::class.java)) {
                    result.putParcelable("displayMonth", this@ActionGlobalToTransactions.displayMonth
                            as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(Calendar::class.java)) {
                    result.putSerializable("displayMonth", this@ActionGlobalToTransactions.displayMonth
                            as Serializable)
                } else {
                    throw UnsupportedOperationException("${Calendar::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
                }

                // A null categoryIds is passed to putIntArray as is; no empty array is
                // substituted.
                result.putIntArray("categoryIds", this@ActionGlobalToTransactions.categoryIds)
                result.putInt("categoryId", this@ActionGlobalToTransactions.categoryId)
                result.putString("toolbarText", this@ActionGlobalToTransactions.toolbarText)
                result.putString("totalValue", this@ActionGlobalToTransactions.totalValue)
                result.putBoolean("isSmallPurchase",
                        this@ActionGlobalToTransactions.isSmallPurchase)
                // For this action tag is always null and tagId always -1, whereas the categories
                // directions write tagId 0.
                result.putString("tag", null)
                result.putInt("tagId", -1)
                result.putString("analyticsId", this@ActionGlobalToTransactions.analyticsId)
                return result
            }

        /**
         * Two null categoryIds compare equal through Kotlin's nullable contentEquals, which
         * matches the 0 that hashCode uses for null.
         */
        public override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActionGlobalToTransactions) return false
            if (this.displayMonth != other.displayMonth) return false
            if (this.analyticsId != other.analyticsId) return false
            // Content comparison of arrays, as in ActionGlobalToCategories.
            if (!this.categoryIds.contentEquals(other.categoryIds)) return false
            if (this.categoryId != other.categoryId) return false
            if (this.toolbarText != other.toolbarText) return false
            if (this.totalValue != other.totalValue) return false
            if (this.isSmallPurchase != other.isSmallPurchase) return false
            return true
        }

        /**
         * A null categoryIds contributes 0. The closing steps for tag and tagId are applied the
         * same way to every instance, so equal instances still hash alike.
         */
        public override fun hashCode(): Int {
            var result = displayMonth.hashCode()
            result = 31 * result + analyticsId.hashCode()
            result = 31 * result + (categoryIds?.contentHashCode() ?: 0)
            result = 31 * result + categoryId.hashCode()
            result = 31 * result + (toolbarText?.hashCode() ?: 0)
            result = 31 * result + (totalValue?.hashCode() ?: 0)
            result = 31 * result + isSmallPurchase.hashCode()
            // tag is always null
            result = 31 * result
            // tagId
            result = 31 * result + (-1).hashCode()
            return result
        }

        /**
         * Through Arrays.toString, a null categoryIds prints as null.
         */
        public override fun toString(): String {
            return "ActionGlobalToTransactions(displayMonth=${this.displayMonth}, analyticsId=${this.analyticsId}, categoryIds=${Arrays.toString(this.categoryIds)}, categoryId=${this.categoryId}, toolbarText=${this.toolbarText}, totalValue=${this.totalValue}, isSmallPurchase=${this.isSmallPurchase}, tag=null, tagId=-1)"
        }
    }
}
