/*
 * Lists the kinds of existing loans or credits and pairs each with a display string resource. The
 * enum is Parcelable, so values can travel in bundles. Gson annotations let three of the constants
 * also read names written without underscores. A companion helper returns the two consumer-loan
 * kinds.
 */
package se.belleto.calritix.loan.mortgage.model

import android.os.Parcelable
import androidx.annotation.StringRes
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import se.sparbankerna.calritix.R

@Parcelize
enum class ExistingLoanType(@StringRes val displayName: Int): Parcelable {
    MORTGAGE(R.string.mortgage_more_add_other_loan_or_credits_type_mortgage),
    OVERDRAFT(R.string.mortgage_more_add_other_loan_or_credits_type_overdraft_facility),
    /**
     * Gson writes "CREDIT_CARD" and reads either "CREDIT_CARD" or "CREDITCARD". Constants without
     * this annotation are read only from their exact name.
     */
    @SerializedName(value = "CREDIT_CARD", alternate = ["CREDITCARD"])
    CREDIT_CARD(R.string.mortgage_more_add_other_loan_or_credits_type_credit_card),
    BANK_CARD(R.string.empty_label),
    STUDENT(R.string.mortgage_more_add_other_loan_or_credits_loan_type_student),
    STUDENT_LOAN(R.string.mortgage_more_add_other_loan_or_credits_loan_type_student),
    @SerializedName(value = "UNSECURED_CONSUMER_LOAN", alternate = ["UNSECUREDCONSUMERLOAN"])
    UNSECURED_CONSUMER_LOAN(R.string.mortgage_more_add_other_loan_or_credits_loan_type_unsecured_consumer_loan),
    @SerializedName(value = "SECURED_CONSUMER_LOAN", alternate = ["SECUREDCONSUMERLOAN"])
    SECURED_CONSUMER_LOAN(R.string.mortgage_more_add_other_loan_or_credits_loan_type_secured_consumer_loan),
    NON_RESIDENTIAL_MORTGAGE(R.string.mortgage_more_add_other_loan_or_credits_loan_type_mortgage_non_residential),
    CAR_LEASING(R.string.mortgage_more_add_other_loan_or_credits_loan_type_car_leasing),
    SURETY(R.string.mortgage_more_add_other_loan_or_credits_loan_type_surety),
    OTHER(R.string.empty_label),
    RESIDENTIAL(R.string.empty_label);

    companion object {

        /**
         * Builds a new list on each call, ordered unsecured first, then secured.
         */
        fun getSecuredUnsecuredLoanTypes(): List<ExistingLoanType> =
            listOf(UNSECURED_CONSUMER_LOAN, SECURED_CONSUMER_LOAN)
    }
}
