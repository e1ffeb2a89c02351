package se.belleto.calritix.feature.savingsinvestments.securities.trading.fragment

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import kotlinx.parcelize.Parcelize
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.securities.trading.viewmodel.EtiValidatedOrder
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.OrderAccount

/** The accounts the account sheet offers and the one it starts on. */
@Parcelize
data class InvestmentAccountBuyingBottomSheetFragmentArguments(
    val accountsList: List<OrderAccount>,
    val defaultAccount: OrderAccount
) : Parcelable

/** The actions leaving the share order screen: the order's confirmation, the order type and account sheets, the stop loss pages; the assessment's screen is not in the build. */
class SecurityTradingBuySellFragment3Directions private constructor() {

    /** The appropriateness assessment of the security ([isinCode], traded in [currencyCode]). */
    data class ToAppropriatenessAssessmentFragment2(
        val isinCode: String?,
        val currencyCode: String?
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.toAppropriatenessAssessmentFragment2

        override val arguments: Bundle
            get() = Bundle().apply {
                putString("isinCode", isinCode)
                putString("currencyCode", currencyCode)
                putString("assessmentCategoryId", null)
                putBoolean("launchedFromSettings", false)
            }
    }

    /** The confirmation of the order the bank has checked ([order]), where it is placed. */
    data class ToSecurityTradingConfirmationFragment2(val order: EtiValidatedOrder) : NavDirections {
        override val actionId: Int
            get() = R.id.toSecurityTradingConfirmationFragment2

        override val arguments: Bundle
            get() = Bundle().apply { putParcelable("order", order) }
    }

    private data class ToInvestmentAccountBuyingBottomSheetFragment(
        val arguments_: InvestmentAccountBuyingBottomSheetFragmentArguments
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.toInvestmentAccountBuyingBottomSheetFragment

        override val arguments: Bundle
            get() = Bundle().apply { putParcelable("arguments", arguments_) }
    }

    /** The order type sheet: the instructions the bank allows and the one chosen now ([args]). */
    data class ToOrderInstructionBottomSheetFragment(val args: OrderInstructionBottomSheetFragmentArgs) : NavDirections {
        override val actionId: Int
            get() = R.id.toOrderInstructionBottomSheetFragment

        override val arguments: Bundle
            get() = args.toBundle()
    }

    /** How a stop loss works, before the order ([args]) goes on. */
    data class ToConfirmTslUsageFragment(val args: ConfirmTslUsageFragmentArgs) : NavDirections {
        override val actionId: Int
            get() = R.id.toConfirmTslUsageFragment

        override val arguments: Bundle
            get() = args.toBundle()
    }

    /** The agreement on stop loss orders, which the bank asks for before the order ([args]). */
    data class ToApproveTslAgreementFragment(val args: ApproveTslAgreementFragmentArgs) : NavDirections {
        override val actionId: Int
            get() = R.id.toApproveTslAgreementFragment

        override val arguments: Bundle
            get() = args.toBundle()
    }

    companion object {
        fun toInvestmentAccountBuyingBottomSheetFragment(arguments: InvestmentAccountBuyingBottomSheetFragmentArguments): NavDirections =
            ToInvestmentAccountBuyingBottomSheetFragment(arguments)
    }
}
