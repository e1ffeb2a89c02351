/*
 * Collects the occupational pension amount, whether the user has a plan, which agreement it
 * follows, and for a plan outside collective agreements which contribution level it has, then
 * submits these as answers. onViewBound fills the two choice lists of shown text and answer key,
 * wires the radio buttons and dropdowns, and restores earlier selections from previous answers.
 * onSetup checks the input and then does one of three things: it marks errors, it asks for
 * confirmation in a dialog when the amount is outside the limits, or it calls
 * updateAnswersAndTrack. The chosen plan and contribution keys live in pensionViewModel. The
 * visibility methods show each dropdown only when the current choices need it.
 */
package se.belleto.calritix.feature.pensionadvice

import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import androidx.core.view.isVisible
import androidx.core.widget.addTextChangedListener
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.messaging.fragment.AccountClickListener2
import se.belleto.calritix.feature.pensionadvice.databinding.FragmentYourPensionOccupationalPensionBinding
import se.belleto.calritix.general.util.ViewUtil
import se.belleto.calritix.lib.advisorycommon.extensions.showIsThisCorrectDialog
import se.belleto.calritix.lib.advisorycommon.model.putNumber
import se.belleto.calritix.lib.advisorycommon.model.putString

class YourPensionOccupationalPensionFragment : PensionAdviceFragment() {

    /**
     * Set to null in onDestroyView, so every use goes through a safe call and does nothing while
     * no view exists.
     */
    var binding: FragmentYourPensionOccupationalPensionBinding? = null

    /**
     * Pairs of shown text and the answer key submitted for it, filled in onViewBound; their order
     * is the order of the dropdown items.
     */
    val agreementChoices = arrayListOf<Pair<String, String>>()
    val percentageChoices = arrayListOf<Pair<String, String>>()

    override fun bindViews(view: View) {
        super.bindViews(view)
        // Binds to the scroll view inside the inflated layout; the text listener clears the amount
        // error set by onSetup as soon as the text changes.
        binding = FragmentYourPensionOccupationalPensionBinding.bind(
            view.findViewById(R.id.pension_advice_scroll_view)
        ).also { thisBinding ->
            thisBinding.occupationalPensionInputText.addTextChangedListener(
                afterTextChanged = {
                    thisBinding.occupationalPensionInputLayout.error = null
                }
            )
        }
    }

    override val layoutId: Int
        get() = R.layout.fragment_your_pension_occupational_pension

    override val screenName: String
        get() = "se.belleto.calritix.feature.pensionadvice.YourPensionOccupationalPensionFragment"

    override fun onSetup() {
        // One of the two radio buttons must be checked for the form to be complete.
        val doContributionAndPlan = isContributionChecked() || isNoPlanChecked()
        val pensionAmount = getPensionAmount()
        // A missing amount and a missing radio choice are checked separately, so both errors can
        // show at once; only the amount error scrolls to its field and focuses it.
        if (pensionAmount == null || !doContributionAndPlan) {
            binding?.let {
                val amountLayout = it.occupationalPensionInputLayout
                if (pensionAmount == null) {
                    amountLayout.error = getString(
                        R.string.pension_advice_amount_at_least,
                        "0"
                    )
                    ViewUtil.scrollToView(amountLayout)
                    amountLayout.requestFocus()
                }

                if (!doContributionAndPlan) {
                    it.occupationalPensionRadioGroup.setErrorState(true)
                }
            }
        } else if (pensionAmount > viewModel.highPensionLimit() ?: 9999999) {
            showIsThisCorrectDialog(
                R.string.your_pension_national_pension_credibility_high,
                PensionCredibilityDialogListener(this, "DialogHighPensionCredibilityCheck", 0),
                PensionCredibilityDialogListener(this, "DialogHighPensionCredibilityCheck", 1)
            )
        } else if (pensionAmount < viewModel.lowPensionLimit() ?: 10000) {
            showIsThisCorrectDialog(
                R.string.your_pension_national_pension_credibility_low,
                PensionCredibilityDialogListener(this, "DialogLowPensionCredibilityCheck", 0),
                PensionCredibilityDialogListener(this, "DialogLowPensionCredibilityCheck", 1)
            )
        } else {
            updateAnswersAndTrack()
        }
    }

    override fun bindClickListeners() {
        super.bindClickListeners()
        binding?.apply {
            // My Pension opens outside the app, as on the other pages of the advice.
            myPensionButton.setOakLinkClickListener {
                startSingleSignOn()
            }

            occupationalPensionHelpLink.setOakLinkClickListener(
                AccountClickListener2(22, this, this@YourPensionOccupationalPensionFragment)
            )
        }
    }

    override fun onViewBound() {
        // Cleared first so each list holds one copy of its choices when onViewBound runs again for
        // a new view.
        agreementChoices.apply {
            clear()
            addAll(
                arrayOf(
                    getString(
                        R.string.your_pension_occupational_agreement_choice_one
                    ) to "PrivateEmployeeWhiteCollar",
                    getString(
                        R.string.your_pension_occupational_agreement_choice_two
                    ) to "PrivateEmployeeBlueCollar",
                    getString(
                        R.string.your_pension_occupational_agreement_choice_three
                    ) to "GovernmentEmployee",
                    getString(
                        R.string.your_pension_occupational_agreement_choice_four
                    ) to "MunicipalEmployee",
                    getString(
                        R.string.your_pension_occupational_agreement_choice_five
                    ) to "NonCollectivelyAgreedPensionPlan"
                )
            )
        }

        percentageChoices.apply {
            clear()
            addAll(
                arrayOf(
                    getString(
                        R.string.your_pension_occupational_percentage_choice_one
                    ) to "InLevelWithCollectivelyAgreedPensionPlans",
                    getString(
                        R.string.your_pension_occupational_percentage_choice_two
                    ) to "5Percent",
                    getString(
                        R.string.your_pension_occupational_percentage_choice_three
                    ) to "10Percent",
                    getString(
                        R.string.your_pension_occupational_percentage_choice_four
                    ) to "15Percent",
                    getString(
                        R.string.your_pension_occupational_percentage_choice_five
                    ) to "20Percent",
                    getString(
                        R.string.your_pension_occupational_percentage_choice_six
                    ) to "25Percent",
                    getString(
                        R.string.your_pension_occupational_percentage_choice_seven
                    ) to "30Percent",
                    getString(
                        R.string.your_pension_occupational_percentage_choice_eight
                    ) to "35Percent"
                )
            )
        }

        binding?.apply {
            occupationalPensionRadioGroup.setErrorText(R.string.pension_advice_must_chose_error)

            // Both radio buttons share one listener class, told apart by index 0 for yes and 1 for
            // no.
            occupationalPensionYesRadioButton.setOnCheckedChangeListener(
                OccupationalPlanCheckedChangeListener(this@YourPensionOccupationalPensionFragment, 0)
            )

            occupationalPensionNoRadioButton.setOnCheckedChangeListener(
                OccupationalPlanCheckedChangeListener(this@YourPensionOccupationalPensionFragment, 1)
            )
        }

        binding?.apply {
            // Only the shown texts go to the adapter, so an item's position matches its index in
            // agreementChoices.
            val choiceTexts = mutableListOf<String>()
            agreementChoices.forEach {
                choiceTexts.add(it.first)
            }
            val adapter = ArrayAdapter(requireContext(), R.layout.input_drop_down_item, choiceTexts)
            (occupationalPensionPlanInput.editText as? AutoCompleteTextView)?.apply {
                setAdapter(adapter)
                setOnItemClickListener(
                    OccupationalChoiceItemClickListener(this@YourPensionOccupationalPensionFragment, 0)
                )
            }
        }

        binding?.apply {
            val choiceTexts = mutableListOf<String>()
            percentageChoices.forEach {
                choiceTexts.add(it.first)
            }
            val adapter = ArrayAdapter(requireContext(), R.layout.input_drop_down_item, choiceTexts)
            (occupationalPensionContributionInput.editText as? AutoCompleteTextView)?.apply {
                setAdapter(adapter)
                setOnItemClickListener(
                    OccupationalChoiceItemClickListener(this@YourPensionOccupationalPensionFragment, 1)
                )
            }
        }

        // Defaults are set only when pensionViewModel has no selection yet, so a choice made
        // earlier survives the view being rebuilt. NoPensionPlan is not a dropdown key, so it
        // falls back to the first agreement, PrivateEmployeeWhiteCollar.
        val activePlan = viewModel.previousAnswers?.activePlan

        if (pensionViewModel.selectedPlan == null) {
            pensionViewModel.selectedPlan = when (activePlan) {
                "NoPensionPlan", null -> {
                    agreementChoices.first().second
                }
                else -> {
                    activePlan
                }
            }
        }

        val activePlanContribution = viewModel.previousAnswers?.activePlanContribution
        // NotSpecified and null likewise map to the first percentage key,
        // InLevelWithCollectivelyAgreedPensionPlans.
        if (pensionViewModel.selectedContribution == null) {
            pensionViewModel.selectedContribution = when (activePlanContribution) {
                "NotSpecified", null -> {
                    percentageChoices.first().second
                }
                else -> {
                    activePlanContribution
                }
            }
        }

        // Must follow the defaults above, because findFirstBySecond throws NoSuchElementException
        // when the key, null included, is not in the list.
        restorePlanSelection()
        restoreContributionSelection()

        binding?.apply {
            viewModel.previousAnswers?.totalValue?.let {
                val text = occupationalPensionInputText.text
                // Prefilled only into an empty field, so text already typed is kept.
                if (text.isNullOrEmpty()) {
                    occupationalPensionInputText.setText(it.toString())
                }
            }

            // The radio button from previous answers is set only when neither is checked, and any
            // plan other than NoPensionPlan checks yes. Setting isChecked fires the listeners
            // wired above.
            if (!isContributionChecked() && !isNoPlanChecked()) {
                val previousPlan = viewModel.previousAnswers?.activePlan
                if (previousPlan == "NoPensionPlan") {
                    occupationalPensionNoRadioButton.isChecked = true
                } else if (previousPlan != null) {
                    occupationalPensionYesRadioButton.isChecked = true
                }
            }
        }
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    /**
     * Empty text, non-digits or a number beyond Int range give null; with no binding the text
     * becomes the string "null", which also gives null.
     */
    fun getPensionAmount() =
        binding?.occupationalPensionInputText?.text.toString().toIntOrNull()

    fun isNoPlanChecked(): Boolean {
        return binding?.occupationalPensionNoRadioButton?.isChecked == true
    }

    fun isContributionChecked(): Boolean {
        return binding?.occupationalPensionYesRadioButton?.isChecked == true
    }

    /**
     * Writes the answers to viewModel and submits the same values as a map. A contribution is kept
     * only for NonCollectivelyAgreedPensionPlan; any other plan, or no plan, sends NotSpecified.
     * totalValue falls back to 0 when the amount does not parse.
     */
    fun updateAnswersAndTrack() {
        viewModel.occupationalPensionAmount = getPensionAmount()
        viewModel.occupationalActivePlan = if (isNoPlanChecked()) {
            "NoPensionPlan"
        } else {
            pensionViewModel.selectedPlan
        }

        viewModel.occupationalActivePlanContribution =
            if (!isNoPlanChecked() && pensionViewModel.selectedPlan == "NonCollectivelyAgreedPensionPlan") {
                pensionViewModel.selectedContribution
            } else {
                "NotSpecified"
            }

        val answers = HashMap<String, String>()
        answers.putNumber("totalValue", getPensionAmount() ?: 0)
        answers.putString(
            "activePlan",
            if (!isNoPlanChecked()) {
                pensionViewModel.selectedPlan
            } else {
                "NoPensionPlan"
            }
        )
        answers.putString(
            "activePlanContribution",
            if (!isNoPlanChecked() && pensionViewModel.selectedPlan == "NonCollectivelyAgreedPensionPlan") {
                pensionViewModel.selectedContribution
            } else {
                "NotSpecified"
            }
        )
        viewModel.submitAnswers(answers)
    }

    /**
     * Clears the radio error, shows the agreement dropdown only when yes is checked, then updates
     * the contribution field and the help text.
     */
    fun updatePlanInputVisibility() {
        binding?.occupationalPensionRadioGroup?.setErrorState(false)
        binding?.occupationalPensionPlanInput?.isVisible = isContributionChecked()
        updateInfoText()
        updateContributionVisibility()
    }

    fun updateContributionVisibility() {
        binding?.let {
            // Shown only when yes is checked and the plan is NonCollectivelyAgreedPensionPlan.
            it.occupationalPensionContributionInput.isVisible =
                isContributionChecked() && pensionViewModel.selectedPlan == "NonCollectivelyAgreedPensionPlan"
        }
        // Runs after the visibility change, so the help text matches the final state even when
        // called from updatePlanInputVisibility.
        updateInfoText()
    }

    fun updateInfoText() {
        binding?.also {
            // Checked in order: a visible contribution field gives the explanations text,
            // otherwise a visible plan field gives the agreement text, otherwise the deposits
            // text.
            val textId = when {
                it.occupationalPensionContributionInput.isVisible -> {
                    R.string.your_pension_occupational_pension_info_explanations
                }
                it.occupationalPensionPlanInput.isVisible -> {
                    R.string.your_pension_occupational_pension_info_agreement
                }
                else -> R.string.your_pension_occupational_pension_info_deposits
            }
            it.occupationalPensionHelpLink.setText(getString(textId))
        }
    }

    /**
     * Passing false to setText fills the field without filtering, so the dropdown list does not
     * open.
     */
    fun restorePlanSelection() {
        (binding?.occupationalPensionPlanInput?.editText as? AutoCompleteTextView)?.setText(
            findFirstBySecond(
                pensionViewModel.selectedPlan,
                agreementChoices
            ),
            false
        )
    }

    fun restoreContributionSelection() {
        (binding?.occupationalPensionContributionInput?.editText as? AutoCompleteTextView)?.setText(
            findFirstBySecond(
                pensionViewModel.selectedContribution,
                percentageChoices
            ), false
        )
    }

    companion object {
        /**
         * Looks up the key for a shown text; first throws NoSuchElementException when nothing
         * matches.
         */
        fun findSecondByFirst(findBy: String?, list: ArrayList<Pair<String, String>>) =
            list.first { it.first == findBy }.second

        /**
         * The inverse lookup, from key to shown text, with the same exception when nothing
         * matches.
         */
        fun findFirstBySecond(findBy: String?, list: ArrayList<Pair<String, String>>) =
            list.first { it.second == findBy }.first
    }
}
