package se.belleto.calritix.feature.engagementmanager

import android.os.Bundle
import androidx.navigation.NavArgs
import java.util.Calendar

/**
 * The arguments of a month's transactions in the older expense control, as its directions put them: the month
 * [displayMonth], the categories [categoryIds] (all where empty), the title [toolbarText], the total [totalValue] the
 * list was opened with, the small purchases only ([isSmallPurchase]) or a tag's ([tag]).
 */
data class TransactionsFragmentArgs(
    val displayMonth: Calendar,
    val analyticsId: String,
    val categoryIds: IntArray = IntArray(0),
    val categoryId: Int = -1,
    val toolbarText: String? = null,
    val totalValue: String? = null,
    val isSmallPurchase: Boolean = false,
    val isShowingBaseFlex: Boolean = false,
    val isBase: Boolean = true,
    val tag: String? = null,
    val tagId: Int = -1,
    val tagCount: Int = 0,
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): TransactionsFragmentArgs {
            bundle.classLoader = TransactionsFragmentArgs::class.java.classLoader
            val displayMonth = bundle.getSerializable("displayMonth") as? Calendar
                ?: throw IllegalArgumentException("Required argument \"displayMonth\" is missing and does not have an android:defaultValue")
            return TransactionsFragmentArgs(
                displayMonth = displayMonth,
                analyticsId = bundle.getString("analyticsId").orEmpty(),
                categoryIds = bundle.getIntArray("categoryIds") ?: IntArray(0),
                categoryId = bundle.getInt("categoryId", -1),
                toolbarText = bundle.getString("toolbarText"),
                totalValue = bundle.getString("totalValue"),
                isSmallPurchase = bundle.getBoolean("isSmallPurchase", false),
                isShowingBaseFlex = bundle.getBoolean("isShowingBaseFlex", false),
                isBase = bundle.getBoolean("isBase", true),
                tag = bundle.getString("tag"),
                tagId = bundle.getInt("tagId", -1),
                tagCount = bundle.getInt("tagCount", 0),
            )
        }
    }
}
