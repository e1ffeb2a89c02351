/*
 * Lists the deposit amount choices for payments, each pairing a value string with the string
 * resource of its option text; the five objects ZERO to FOUR map to resources option1 to option5
 * in that order.
 */
package se.belleto.calritix.feature.quatevio.model

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R

data class AmountPaymentAccountValue protected constructor(
    override val value: String,
    @StringRes
    override val resId: Int
) : AmountAccountValue(value, resId) {

    /**
     * Like the others here, this object extends AmountAccountValue itself, so it is not an
     * AmountPaymentAccountValue.
     */
    object ZERO : AmountAccountValue("0", R.string.child_services_connect_digital_youth_child_account_how_much_money_will_be_deposited_option1_text)

    object ONE : AmountAccountValue("5001", R.string.child_services_connect_digital_youth_child_account_how_much_money_will_be_deposited_option2_text)

    object TWO : AmountAccountValue("40001", R.string.child_services_connect_digital_youth_child_account_how_much_money_will_be_deposited_option3_text)

    object THREE : AmountAccountValue("70001", R.string.child_services_connect_digital_youth_child_account_how_much_money_will_be_deposited_option4_text)

    object FOUR : AmountAccountValue("100001", R.string.child_services_connect_digital_youth_child_account_how_much_money_will_be_deposited_option5_text)

}
