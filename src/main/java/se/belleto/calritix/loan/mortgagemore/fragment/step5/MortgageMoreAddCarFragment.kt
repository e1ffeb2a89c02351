/*
 * Shows a form for adding or editing one car in the car list held by the view model, where a car
 * is either self-owned or leased with an amount. The navigation argument editingCarDetailsIndex
 * picks the mode. If it names an existing car, the form is filled from that car and a remove
 * button appears; otherwise saving adds a new car. Save and remove each write the whole list back
 * through setCarDetails and then navigate back. The binding lives only between onViewCreated and
 * onDestroyView, and a typed lease amount survives recreation through the saved instance state.
 */
package se.belleto.calritix.loan.mortgagemore.fragment.step5

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.navArgs
import se.belleto.calritix.loan.mortgagemore.model.CarDetail
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.adobe.container.AdobeStep
import se.belleto.calritix.common.view.FocusedHeader
import se.belleto.calritix.core.ui.util.SoftwareKeyboardUtil
import se.belleto.calritix.feature.loan.databinding.FragmentMortgageMoreAddCarBinding
import se.belleto.calritix.lending.util.extensions.setupAccessibility
import se.belleto.calritix.ui.utils.setOakText
import se.belleto.calritix.lib.accessibility.focus.FieldErrorFocusHandler
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.LandingPageTypeClickListener
import se.belleto.calritix.loan.mortgagemore.analytics.pages.MortgageMoreApplicationAdobeFlowStep
import se.belleto.calritix.loan.mortgagemore.fragment.MortgageMoreFragment
import se.belleto.calritix.loan.mortgagemore.model.CarOwnershipType
import se.belleto.calritix.ui.utils.OakText

class MortgageMoreAddCarFragment : MortgageMoreFragment(), FieldErrorFocusHandler {

    val args by navArgs<MortgageMoreAddCarFragmentArgs>()

    override fun getHeaderConfig(): FocusedHeader.FocusedHeaderConfig {
        // isEditing is true only when the index names an existing car, so an index such as -1, or
        // one past the end, gives the add title.
        val title = if (isEditing()) R.string.generic_edit else R.string.loans_add_car_screen_title

        return FocusedHeader.FocusedHeaderConfig(title, false, true)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mortgage_more_add_car
    }

    override fun onBackPressed() {
        SoftwareKeyboardUtil.hideKeyboard(activity)
        super.onBackPressed()
    }

    /**
     * Set at the end of onViewCreated and cleared in onDestroyView; onSaveInstanceState saves
     * nothing while it is null.
     */
    private var binding: FragmentMortgageMoreAddCarBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding =
            FragmentMortgageMoreAddCarBinding.bind(view.findViewById(R.id.scroll_view)).apply {
                // The non-single question is used when there is a co-applicant or the applicant is
                // not single. `or` does not short-circuit, so both view-model calls always run.
                val stringResId = if (viewModel().hasCoApplicant() or !viewModel().isSingle()) {
                    R.string.mortgage_more_add_car_marital_status_non_single_question
                } else {
                    R.string.mortgage_more_add_car_marital_status_single_applicant_question
                }

                carOwnershipQuestionText.setOakText(OakText(stringResId))
            }

        val actionHandler = MortgageMoreActionHandler(binding, 3)

        // A new car starts as self-owned; when editing, the stored car's type sets the choice
        // further down.
        if (isEditing().not()) {
            binding.selfOwnedCarRadioButton.isChecked = true
        }

        // 0 handles the leased choice, 1 the self-owned choice
        binding.leasedCarRadioButton.setOnClickListener(CarOwnershipClickListener(actionHandler, 0))

        binding.selfOwnedCarRadioButton.setOnClickListener(CarOwnershipClickListener(actionHandler, 1))

        binding.saveCarDetailsButton.setOnClickListener(
            LandingPageTypeClickListener(
                1,
                binding,
                this
            )
        )

        binding.carLeaseAmountInput.editText?.addTextChangedListener(
            LeaseAmountTextWatcher(
                binding
            )
        )

        setupAccessibility(binding.carLeaseAmountInput)

        if (isEditing()) {
            binding.removeCarDetailsButton.visibility = View.VISIBLE
            binding.removeCarDetailsButton.setOnClickListener { removeCarDetail() }

            val carDetail = viewModel().getCarDetails().getOrNull(args.editingCarDetailsIndex)

            carDetail?.let { detail ->
                binding.run {
                    if (detail.type == CarOwnershipType.OWNED) {
                        selfOwnedCarRadioButton.isChecked = true
                    } else {
                        leasedCarRadioButton.isChecked = true
                        carLeaseAmountInput.visibility = View.VISIBLE
                        // Only a leased car reveals the amount field and fills it with the stored
                        // amount.
                        carLeaseAmountInput.editText?.setText(detail.amount)
                    }
                }
            }
        }

        // This runs after the edit prefill, so an amount typed before recreation replaces the
        // stored one.
        if (savedInstanceState?.containsKey(CAR_LEASED_AMOUNT_INPUT) == true) {
            binding.carLeaseAmountInput.editText?.setText(savedInstanceState.getString(CAR_LEASED_AMOUNT_INPUT))
        }

        setScrollView(R.id.scroll_view)

        this.binding = binding
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        MortgageMoreApplicationAdobeFlowStep.AddCarStep(
            AdobeStep.Step(5),
            "add-car",
            null,
            viewModel().getAnalyticsData()
        ).track()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        binding?.let {
            // Saves the amount with all whitespace removed, so "4 500" is stored as "4500" and
            // restored into the lease amount field.
            outState.putString(
                CAR_LEASED_AMOUNT_INPUT,
                it.fragmentMortgageMoreAddMortgageAmountInputEditText.text?.toString()?.filterNot { c -> c.isWhitespace() })
        }
    }

    /**
     * The car as chosen (a leased one with its cost a month) goes in the application, in place of the one changed,
     * and the page closes; the bank checks the cars with the step.
     */
    fun saveCarDetail(binding: FragmentMortgageMoreAddCarBinding) {
        val leased = binding.leasedCarRadioButton.isChecked
        val amount = binding.fragmentMortgageMoreAddMortgageAmountInputEditText.text?.toString()?.filterNot { it.isWhitespace() }
        // The amount is kept only for a leased car, and an empty amount becomes null. Leased with
        // " 3 000 " gives "3000", leased with "" gives null, and owned gives null whatever was
        // typed.
        val car = CarDetail(if (leased) CarOwnershipType.LEASED else CarOwnershipType.OWNED, amount?.ifEmpty { null }.takeIf { leased })
        val cars = viewModel().getCarDetails()
        val index = args.editingCarDetailsIndex
        // An index inside the list replaces that car in place, and any other index appends. With
        // two cars, index 1 replaces the second car and index 2 adds a third.
        viewModel().setCarDetails(if (index in cars.indices) cars.mapIndexed { i, it -> if (i == index) car else it } else cars + car)
        SoftwareKeyboardUtil.hideKeyboard(activity)
        navigateBack()
    }

    /** The car changed is taken out of the application, and the page closes. */
    private fun removeCarDetail() {
        val cars = viewModel().getCarDetails()
        // An out-of-range index leaves the list unchanged, but the page still navigates back.
        if (args.editingCarDetailsIndex in cars.indices) {
            viewModel().setCarDetails(cars.filterIndexed { i, _ -> i != args.editingCarDetailsIndex })
        }
        navigateBack()
    }

    private fun isEditing(): Boolean {
        return viewModel().getCarDetails().getOrNull(args.editingCarDetailsIndex) != null
    }

    companion object {
        /**
         * Bundle key for the lease amount kept across recreation.
         */
        private const val CAR_LEASED_AMOUNT_INPUT = "savedLeasedAmountInput"
    }
}
