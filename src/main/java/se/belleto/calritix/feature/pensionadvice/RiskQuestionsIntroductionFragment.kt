/*
 * Shows the risk question introduction; on setup it only asks the view model to load a risk
 * question and submits no answers.
 */
package se.belleto.calritix.feature.pensionadvice

import se.sparbankerna.calritix.R

class RiskQuestionsIntroductionFragment : PensionAdviceFragment() {

    override val layoutId: Int = R.layout.fragment_risk_questions_introduction
    override val fragmentTag: String = this.javaClass.canonicalName

    override fun onSetup() {
        viewModel.getRiskQuestion()
    }
}
