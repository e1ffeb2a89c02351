/*
 * Lets the user choose between a comfortable and an active pension savings style with two
 * selection cards, and submits the choice as the activityPreference answer. bindViews sets up the
 * binding, and onViewBound wires the cards and restores an earlier answer. selectCard keeps the
 * cards, info texts and error in step. onSetup submits the choice or shows the must-choose error.
 */
package se.belleto.calritix.feature.pensionadvice

import android.view.View
import java.util.HashMap
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.pensionadvice.databinding.FragmentPensionSavingsTypeBinding
import se.belleto.calritix.lib.advisorycommon.model.addAnswer
import se.belleto.calritix.ui.cards.OakSelectionCard

class PensionSavingsTypeFragment : PensionAdviceFragment() {

    override val screenName = TRACKING_NAME

    override val layoutId = R.layout.fragment_pension_savings_type

    private var binding: FragmentPensionSavingsTypeBinding? = null

    override fun bindViews(view: View) {
        super.bindViews(view)
        // The binding is bound to the scroll view inside the layout, not to the root view.
        binding = FragmentPensionSavingsTypeBinding.bind(view.findViewById(R.id.pension_advice_scroll_view))
    }

    override fun onViewBound() {
        binding?.also { b ->
            b.pensionSavingsTypeComfortable.setOnClick {
                selectCard(b.pensionSavingsTypeComfortable)
            }

            b.pensionSavingsTypeActive.setOnClick {
                selectCard(b.pensionSavingsTypeActive)
            }

            // A card that is already selected is kept instead of being replaced by the previous
            // answer.
            if (binding?.pensionSavingsTypeComfortable?.isCardSelected == true || isActiveSelected()) {
                return
            }

            // Any value other than the two known strings, or no previous answers at all, leaves
            // both cards unselected.
            when (viewModel.previousAnswers?.activityPreference) {
                "Active" -> selectCard(b.pensionSavingsTypeActive)
                "Comfortable" -> selectCard(b.pensionSavingsTypeComfortable)
                else -> {}
            }
        }
    }

    override fun onDestroyView() {
        // Every later use of the binding is null-safe, so calls made after the view is gone do
        // nothing.
        binding = null
        super.onDestroyView()
    }

    override fun onSetup() {
        if (binding?.pensionSavingsTypeComfortable?.isCardSelected == true || isActiveSelected()) {
            val answers = HashMap<String, String>()
            // The map holds one entry, for example activityPreference to "Comfortable" when only
            // that card is selected.
            answers.addAnswer("activityPreference", if (isActiveSelected()) "Active" else "Comfortable")
            viewModel.submitAnswers(answers)
        } else {
            binding?.pensionSavingsMustChoseError?.visibility = View.VISIBLE
        }
    }

    fun isActiveSelected(): Boolean {
        return binding?.pensionSavingsTypeActive?.isCardSelected == true
    }

    fun selectCard(selectedType: OakSelectionCard) {
        binding?.also { b ->
            b.pensionSavingsTypeActive.setCardSelected(selectedType == b.pensionSavingsTypeActive)
            b.pensionSavingsTypeComfortable.setCardSelected(selectedType == b.pensionSavingsTypeComfortable)
            b.pensionSavingsTypeComfortableInfo.visibility =
                if (binding?.pensionSavingsTypeComfortable?.isCardSelected == true) View.VISIBLE else View.GONE
            b.pensionSavingsTypeActiveInfo.visibility =
                if (isActiveSelected()) View.VISIBLE else View.GONE
            b.pensionSavingsMustChoseError.visibility = View.GONE
        }
    }

    companion object {
        private const val TRACKING_NAME =
            "se.belleto.calritix.feature.pensionadvice.PensionSavingsTypeFragment"
    }
}
