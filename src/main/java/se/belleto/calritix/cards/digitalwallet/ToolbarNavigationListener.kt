package se.belleto.calritix.cards.digitalwallet

import android.content.Intent
import android.net.Uri
import se.belleto.calritix.cards.digitalwallet.samsungpay.SamsungPayInfoBottomSheet
import se.sparbankerna.calritix.R

/**
 * The links of a wallet's status screen, by [kind]: 0 = more about Click to Pay (the bank's page),
 * 2 = about Samsung Pay (questions and answers).
 */
class ToolbarNavigationListener(
    private val fragment: DigitalWalletStatusFragment,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> fragment.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse(fragment.getString(R.string.card_click_to_pay_more_information_link)))
            )
            2 -> SamsungPayInfoBottomSheet().show(fragment.parentFragmentManager, SamsungPayInfoBottomSheet::class.java.name)
        }
    }
}
