/*
 * Fixed answer options for how much money will be deposited, in five ascending steps of 0, 5001,
 * 40001, 70001 and 100001, each paired with the string resource for its label. The nested objects
 * are instances of AmountAccountValue and not of this data class, so a type check for
 * AmountPaymentAccountValue does not match them.
 */
package se.belleto.calritix.lib.quatevio.model

import se.sparbankerna.calritix.R

data class AmountPaymentAccountValue(
    override val value: String,
    override val resId: Int
) : AmountAccountValue(value, resId) {

    object ZERO : AmountAccountValue(
        "0",
        R.string.child_services_connect_digital_youth_child_account_how_much_money_will_be_deposited_option1_text
    )

    object ONE : AmountAccountValue(
        "5001",
        R.string.child_services_connect_digital_youth_child_account_how_much_money_will_be_deposited_option2_text
    )

    object TWO : AmountAccountValue(
        "40001",
        R.string.child_services_connect_digital_youth_child_account_how_much_money_will_be_deposited_option3_text
    )

    object THREE : AmountAccountValue(
        "70001",
        R.string.child_services_connect_digital_youth_child_account_how_much_money_will_be_deposited_option4_text
    )

    object FOUR : AmountAccountValue(
        "100001",
        R.string.child_services_connect_digital_youth_child_account_how_much_money_will_be_deposited_option5_text
    )
}
