/*
 * Lists the cash-deposit amount choices, each pairing a value string with the string resource of
 * its option text; ZERO, ONE and TWO map to resources option1 to option3.
 */
package se.belleto.calritix.feature.quatevio.model

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R

data class AmountCashInAccountValue protected constructor(
    override val value: String,
    @StringRes
    override val resId: Int
) : AmountAccountValue(value, resId) {

    /**
     * These objects extend AmountAccountValue directly, not this data class.
     */
    object ZERO : AmountAccountValue("0", R.string.child_services_connect_digital_youth_child_account_approximately_how_much_cash_you_will_deposit_option1_text)

    object ONE : AmountAccountValue("5001", R.string.child_services_connect_digital_youth_child_account_approximately_how_much_cash_you_will_deposit_option2_text)

    object TWO : AmountAccountValue("10001", R.string.child_services_connect_digital_youth_child_account_approximately_how_much_cash_you_will_deposit_option3_text)

}
