/*
 * Introduction step of the pension advice: it shows its layout and, on setup, tells the view model
 * to start the introduction.
 */
package se.belleto.calritix.feature.pensionadvice

import se.sparbankerna.calritix.R

class YourPensionIntroductionFragment : PensionAdviceFragment() {

    override val screenName = "se.belleto.calritix.feature.pensionadvice.YourPensionIntroductionFragment"
    override val layoutId: Int = R.layout.fragment_your_pension_introduction

    override fun onSetup() {
        viewModel.startIntroduction()
    }

    companion object
}
