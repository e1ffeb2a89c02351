package se.belleto.calritix.feature.savingsinvestments.securities.trading.fragment

import android.os.Build
import android.os.Bundle
import androidx.core.os.bundleOf
import se.belleto.calritix.feature.savingsinvestments.securities.trading.fragment.OptionAccountSelectionFragment.OptionAccount

/** What the option order's input ([OptionOrderInputView]) entered: quantity, price and last day, as typed. */
data class OptionOrderInput(val quantity: String, val price: String, val validTo: String)

/** The option order input's listeners: the account row, the quantity and price fields, "Fortsätt", the links. */
data class OptionOrderInputCallbacks(
    val onAccountClicked: () -> Unit,
    val onQuantityClicked: (String) -> Unit,
    val onPriceClicked: () -> Unit,
    val onContinueClicked: (OptionOrderInput) -> Unit,
    val onDisclaimerLinkClicked: () -> Unit,
    val onFeeLinkClicked: () -> Unit
)

/** The fragment results of the option order's screens. */
object OptionsTradingRequestKeys {
    const val REQUEST_KEY_ACCOUNT = "optionsTradingRequestKeyAccount"
}

/** The account chosen in [OptionAccountSelectionFragment], sent under [OptionsTradingRequestKeys.REQUEST_KEY_ACCOUNT]. */
data class OptionAccountSelectionResult(val account: OptionAccount) {

    fun toBundle(): Bundle = bundleOf(KEY_ACCOUNT to account)

    companion object {
        private const val KEY_ACCOUNT = "account"

        fun fromBundle(bundle: Bundle): OptionAccountSelectionResult? {
            bundle.classLoader = OptionAccount::class.java.classLoader
            val account = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getParcelable(KEY_ACCOUNT, OptionAccount::class.java)
            } else {
                @Suppress("DEPRECATION") bundle.getParcelable(KEY_ACCOUNT)
            }
            return account?.let(::OptionAccountSelectionResult)
        }
    }
}
