package se.belleto.calritix.loan.mortgagemore.fragment.step2

import android.view.View
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import se.belleto.calritix.loan.mortgage.model.Employment

/** An employment picked in an applicant's dropdown ([textView]) of the personal information step becomes theirs. */
class ApproveEventHandler(
    @Suppress("UNUSED_PARAMETER") fragment: MortgageMorePersonalInformationFragment,
    private val applicantDetails: MortgageMorePersonalInformationFragment.ApplicantDetails,
    private val textView: AutoCompleteTextView,
) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        applicantDetails.employment = (textView.adapter.getItem(position) as? Employment)?.type
    }
}
