package se.belleto.calritix.savingsinvestments.fragment

import android.os.Bundle
import androidx.navigation.NavArgs
import se.belleto.calritix.savingsinvestments.ui.model.FundOrderUiModel

/**
 * The arguments of a fund order's details: the order, as the investment account's order list passes it
 * (`InvestmentAccountSnpFragmentDirections.actionToOrderDetailsFragment`, key "orderDetail").
 */
data class OrderDetailsFragmentArgs(
  val savingsInvestmentsOrderUiModel: FundOrderUiModel
) : NavArgs {
  fun toBundle(): Bundle = Bundle().apply { putParcelable("orderDetail", savingsInvestmentsOrderUiModel) }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): OrderDetailsFragmentArgs {
      bundle.classLoader = OrderDetailsFragmentArgs::class.java.classLoader
      @Suppress("DEPRECATION")
      val order = bundle.getParcelable<FundOrderUiModel>("orderDetail")
        ?: throw IllegalArgumentException("Argument \"orderDetail\" is missing and does not have an android:defaultValue")
      return OrderDetailsFragmentArgs(order)
    }
  }
}
