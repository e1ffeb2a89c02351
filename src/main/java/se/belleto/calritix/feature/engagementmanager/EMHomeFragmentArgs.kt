package se.belleto.calritix.feature.engagementmanager

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * The start of the older expense control, as `EMActivity` hands on its intent: where the start page's swidgets lead
 * (the budget's category [categoryId] and its spending [totalValue], the small purchases, the small purchases' limit
 * [smallPurchaseLimit] kept under [smallPurchaseKey]); -1 and null where none is given.
 */
data class EMHomeFragmentArgs(
    val showIntro: Boolean = true,
    val categoryId: Int = -1,
    val totalValue: String? = null,
    val isSmallPurchases: Boolean = false,
    val isShowSubCategory: Boolean = false,
    val showSmallPurchasesSettings: Boolean = false,
    val navigateFromTransactions: Boolean = false,
    val smallPurchaseKey: String? = null,
    val smallPurchaseLimit: Int = -1,
    val showYouthIntro: Boolean = false,
) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply {
        putBoolean("showIntro", showIntro)
        putInt("categoryId", categoryId)
        putString("totalValue", totalValue)
        putBoolean("isSmallPurchases", isSmallPurchases)
        putBoolean("isShowSubCategory", isShowSubCategory)
        putBoolean("showSmallPurchasesSettings", showSmallPurchasesSettings)
        putBoolean("navigateFromTransactions", navigateFromTransactions)
        putString("smallPurchaseKey", smallPurchaseKey)
        putInt("smallPurchaseLimit", smallPurchaseLimit)
        putBoolean("showYouthIntro", showYouthIntro)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): EMHomeFragmentArgs = EMHomeFragmentArgs(
            showIntro = bundle.getBoolean("showIntro", true),
            categoryId = bundle.getInt("categoryId", -1),
            totalValue = bundle.getString("totalValue"),
            isSmallPurchases = bundle.getBoolean("isSmallPurchases", false),
            isShowSubCategory = bundle.getBoolean("isShowSubCategory", false),
            showSmallPurchasesSettings = bundle.getBoolean("showSmallPurchasesSettings", false),
            navigateFromTransactions = bundle.getBoolean("navigateFromTransactions", false),
            smallPurchaseKey = bundle.getString("smallPurchaseKey"),
            smallPurchaseLimit = bundle.getInt("smallPurchaseLimit", -1),
            showYouthIntro = bundle.getBoolean("showYouthIntro", false),
        )
    }
}
