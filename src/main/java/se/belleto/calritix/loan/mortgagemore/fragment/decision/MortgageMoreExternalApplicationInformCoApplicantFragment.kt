/*
 * Shows a screen that names the other applicant and the application date, with a done button and a
 * remove button. Done finishes the activity. Remove calls rejectApplication and is hidden from the
 * co-applicant. The base landing-page fragment drives showContent, and setButtonsEnabled disables
 * both buttons together with the base class's own.
 */
package se.belleto.calritix.loan.mortgagemore.fragment.decision

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.BelletoOnClickListener
import se.belleto.calritix.common.analytics.model.AnalyticsInfo
import se.belleto.calritix.general.util.ViewUtil
import se.belleto.calritix.loan.mortgagemore.analytics.pages.MortgageMoreDecisionAdobeFlowStep
import se.belleto.calritix.ui.button.OakButton

class MortgageMoreExternalApplicationInformCoApplicantFragment :
    MortgageMoreLandingPageFragment() {

    lateinit var descriptionTextView: AppCompatTextView
    lateinit var doneButton: OakButton
    lateinit var removeButton: OakButton

    override fun bindViews(view: View) {
        doneButton = view.findViewById(R.id.done_button)
        removeButton = view.findViewById(R.id.remove_button)
        descriptionTextView = view.findViewById(R.id.description_text)
    }

    override fun showContent() {
        // A co-applicant cannot reject here: the button is GONE, so it takes no space.
        removeButton.visibility = if (mortgageMoreViewModel().isRoleCoApplicant) View.GONE else View.VISIBLE

        loadMessages()

        // Both listeners are wrapped in BelletoOnClickListener bound to this fragment, and they
        // are set again every time showContent runs.
        doneButton.setOnClickListener(
            BelletoOnClickListener(this) { activity?.finish() }
        )
        removeButton.setOnClickListener(
            BelletoOnClickListener(this) { mortgageMoreViewModel().rejectApplication() }
        )

        // names holds the application date. It is the second format argument, after the
        // counterpart's name: the co-applicant's name for a main applicant, the main applicant's
        // name for a co-applicant.
        val names = mortgageMoreViewModel().applicationDate()
        descriptionTextView.text = getString(
            R.string.mortgage_more_external_application_inform_co_applicant_description,
            (if (!mortgageMoreViewModel().isRoleCoApplicant) mortgageMoreViewModel().coApplicantName() else mortgageMoreViewModel().mainApplicantName()),
            names
        )

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mortgage_more_external_application_inform_co_applicant
    }

    /**
     * The base class's enable state is applied first, then the same value goes to both buttons, so
     * an in-flight request cannot be repeated from here.
     */
    override fun setButtonsEnabled(enable: Boolean) {
        super.setButtonsEnabled(enable)
        ViewUtil.setEnabled(enable, doneButton, removeButton)
    }

    override fun getAnalyticsInfo(): AnalyticsInfo {
        return AnalyticsInfo(
            this,
            mortgageMoreViewModel().analyticsData()
        )
    }

    override fun getScreenTag(): String = MortgageMoreExternalApplicationInformCoApplicantFragment::class.java.name

    /**
     * The decision analytics step is tracked on every resume, not only on the first display.
     */
    override fun onResume() {
        super.onResume()
        MortgageMoreDecisionAdobeFlowStep.AnswerPendingInformCoAppStep(
            mortgageMoreViewModel().analyticsData()
        ).track()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Passes the scroll view's id to the base class once the view exists, since the id
        // resolves only inside the inflated layout.
        setScrollView(R.id.fragment_mortgage_more_inform_co_app_scroll_view)
    }
}
