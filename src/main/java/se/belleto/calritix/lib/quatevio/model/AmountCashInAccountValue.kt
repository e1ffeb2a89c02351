/*
 * Fixed answer options for how much cash will be deposited. Each nested object pairs an amount
 * string (0, 5001 or 10001) with the string resource for its label, and the objects extend
 * AmountAccountValue directly rather than this data class.
 */
package se.belleto.calritix.lib.quatevio.model

import se.sparbankerna.calritix.R

data class AmountCashInAccountValue(
    override val value: String,
    override val resId: Int
) : AmountAccountValue(value, resId) {

    object ZERO : AmountAccountValue(
        "0",
        R.string.child_services_connect_digital_youth_child_account_approximately_how_much_cash_you_will_deposit_option1_text
    )

    object ONE : AmountAccountValue(
        "5001",
        R.string.child_services_connect_digital_youth_child_account_approximately_how_much_cash_you_will_deposit_option2_text
    )

    object TWO : AmountAccountValue(
        "10001",
        R.string.child_services_connect_digital_youth_child_account_approximately_how_much_cash_you_will_deposit_option3_text
    )
}
