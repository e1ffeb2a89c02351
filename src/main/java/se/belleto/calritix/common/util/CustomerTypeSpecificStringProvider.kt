package se.belleto.calritix.common.util

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.runtime.session.sessionStore

/**
 * Maps a default string resource to the variant shown to youth customers. Ids absent from the map
 * have no youth variant.
 */
val youthStringIds = mapOf(
        R.string.drawer_payments_transfers to R.string.drawer_payments_transfers_youth,
        R.string.contextualmenu_account_payment_transfer to R.string.contextualmenu_account_payment_transfer_youth,
        R.string.payment_transfer_new_transaction to R.string.payment_transfer_new_transaction_youth,
        R.string.payment_transfer_title to R.string.payment_transfer_title_youth,
        R.string.payment_transfer_upcoming_label to R.string.payment_transfer_upcoming_label_youth,
        R.string.payment_transfer_pay_and_transfer to R.string.payment_transfer_pay_and_transfer_youth
)

/**
 * Typed empty map for customers who get no string substitutions.
 */
val emptyStringMap = mapOf<Int, Int>()

/**
 * Picks the string a customer of the session's type is shown: youth customers get the youth
 * variant where one exists, everybody else the default.
 */
object CustomerTypeSpecificStringProvider {

    @JvmStatic
    fun getStringRes(defaultResId: Int): Int {
        val replacements = if (sessionStore.session.customerType == CustomerType.YOUTH) youthStringIds else emptyStringMap
        return replacements[defaultResId] ?: defaultResId
    }
}
