/*
 * Shows the introduction to the fund questions, with one link that is tracked and then opens the
 * fund school page in the browser; the link's view is held only between bindViews and
 * onDestroyView.
 */
package se.belleto.calritix.feature.pensionadvice

import android.view.View
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.pensionadvice.analytics.Analytics
import se.belleto.calritix.lib.advisorycommon.extensions.openLinkInBrowser
import se.belleto.calritix.ui.button.OakLink

/**
 * Intro screen before the questions about funds, with a link to the fund school; continuing requests
 * the first question.
 */
class FundQuestionsIntroductionFragment : PensionAdviceFragment() {

    override val layoutId: Int = R.layout.fragment_fund_questions_introduction
    override val fragmentTag: String = this.javaClass.canonicalName

    private var fundSchoolButton: OakLink? = null

    override fun bindViews(view: View) {
        super.bindViews(view)
        fundSchoolButton = view.findViewById(R.id.fund_questions_introduction_fund_school_button)
    }

    override fun bindClickListeners() {
        super.bindClickListeners()
        // With no link view found, no listener is set.
        fundSchoolButton?.setOakLinkClickListener {
            Analytics.trackLinkClick(this, "visit fondskolan")
            openLinkInBrowser(getString(R.string.generic_advisory_fund_questions_fund_school_url))
        }
    }

    override fun onDestroyView() {
        // Cleared so the destroyed view is not held while the fragment lives on.
        fundSchoolButton = null
        super.onDestroyView()
    }

    override fun onSetup() {
        viewModel.onContinue()
    }
}
