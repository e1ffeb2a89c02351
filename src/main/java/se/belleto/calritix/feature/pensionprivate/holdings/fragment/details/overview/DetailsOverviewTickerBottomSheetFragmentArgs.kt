package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.overview

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.navigation.NavArgs
import se.belleto.calritix.feature.pensionprivate.holdings.model.AndromedaAmount
import se.belleto.calritix.savingsinvestments.groupie.TickerRowItemType

/**
 * A ticker sheet's arguments: which figure of the pension ([tickerType]), its value as the overview shows it, for the
 * development since purchase its amount and colour, and for the reserved amount the amount restricted ([amount]).
 */
data class DetailsOverviewTickerBottomSheetFragmentArgs(
    val tickerType: TickerRowItemType,
    val value: String,
    val developmentValue: String? = null,
    val developmentColorRes: Int = 0,
    val amount: AndromedaAmount? = null,
) : NavArgs {

    fun toBundle(): Bundle = bundleOf(
        "tickerType" to tickerType.name,
        "value" to value,
        "developmentValue" to developmentValue,
        "developmentColorRes" to developmentColorRes,
        "amount" to amount,
    )

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): DetailsOverviewTickerBottomSheetFragmentArgs {
            bundle.classLoader = DetailsOverviewTickerBottomSheetFragmentArgs::class.java.classLoader
            return DetailsOverviewTickerBottomSheetFragmentArgs(
                TickerRowItemType.valueOf(requireNotNull(bundle.getString("tickerType")) { "Argument \"tickerType\" is missing" }),
                bundle.getString("value").orEmpty(),
                bundle.getString("developmentValue"),
                bundle.getInt("developmentColorRes"),
                BundleCompat.getParcelable(bundle, "amount", AndromedaAmount::class.java),
            )
        }
    }
}
