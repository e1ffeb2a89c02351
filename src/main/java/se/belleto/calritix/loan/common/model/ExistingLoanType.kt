/*
 * Lists the kinds of existing loan or credit, each tied to a string resource used as its label.
 * Because of @Parcelize, values can travel in Bundles and Intents. Gson matches JSON names to
 * constants by constant name, or by the @SerializedName value and its alternates where present.
 */
package se.belleto.calritix.loan.common.model

import android.os.Parcelable
import androidx.annotation.StringRes
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import se.sparbankerna.calritix.R

@Parcelize
enum class ExistingLoanType(
    @StringRes val displayName: Int
) : Parcelable {
    MORTGAGE(R.string.mortgage_more_add_other_loan_or_credits_type_mortgage),
    OVERDRAFT(R.string.mortgage_more_add_other_loan_or_credits_type_overdraft_facility),
    /**
     * Gson reads either "CREDIT_CARD" or "CREDITCARD" into this constant and always writes
     * "CREDIT_CARD". The two consumer-loan constants below follow the same pattern.
     */
    @SerializedName("CREDIT_CARD", alternate = ["CREDITCARD"])
    CREDIT_CARD(R.string.mortgage_more_add_other_loan_or_credits_type_credit_card),
    BANK_CARD(R.string.empty_label),
    /**
     * STUDENT and STUDENT_LOAN share one label, so displayName alone cannot tell them apart.
     * BANK_CARD, OTHER and RESIDENTIAL also share a single resource.
     */
    STUDENT(R.string.mortgage_more_add_other_loan_or_credits_loan_type_student),
    STUDENT_LOAN(R.string.mortgage_more_add_other_loan_or_credits_loan_type_student),
    @SerializedName("UNSECURED_CONSUMER_LOAN", alternate = ["UNSECUREDCONSUMERLOAN"])
    UNSECURED_CONSUMER_LOAN(R.string.mortgage_more_add_other_loan_or_credits_loan_type_unsecured_consumer_loan),
    @SerializedName("SECURED_CONSUMER_LOAN", alternate = ["SECUREDCONSUMERLOAN"])
    SECURED_CONSUMER_LOAN(R.string.mortgage_more_add_other_loan_or_credits_loan_type_secured_consumer_loan),
    NON_RESIDENTIAL_MORTGAGE(R.string.mortgage_more_add_other_loan_or_credits_loan_type_mortgage_non_residential),
    CAR_LEASING(R.string.mortgage_more_add_other_loan_or_credits_loan_type_car_leasing),
    SURETY(R.string.mortgage_more_add_other_loan_or_credits_loan_type_surety),
    OTHER(R.string.empty_label),
    RESIDENTIAL(R.string.empty_label);

    companion object {
        /**
         * This is a getter, so each access builds a new list, unsecured before secured.
         */
        val securedUnsecuredLoanTypes get() = listOf(UNSECURED_CONSUMER_LOAN, SECURED_CONSUMER_LOAN)
    }
}
