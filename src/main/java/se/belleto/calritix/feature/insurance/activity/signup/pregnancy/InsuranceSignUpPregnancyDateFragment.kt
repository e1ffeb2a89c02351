/*
 * Lets the customer pick the pregnancy due date and continue to the payment step. The date section
 * lives in the shared view model's `dateSection`, and every change to it redraws the date title,
 * explanation and button. The loaded form is kept in `form` and is what makes "Fortsätt" work. The
 * bank's earliest and latest due dates limit both which earlier choice is kept and what the date
 * picker allows.
 */
package se.belleto.calritix.feature.insurance.activity.signup.pregnancy

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.common.service.rest.tde.TdeRestRequest
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.core.ui.extensions.setToolbarTitleAndNavigation
import se.belleto.calritix.feature.insurance.activity.signup.pregnancy.viewmodel.InsuranceSignUpPregnancyViewModel
import se.belleto.calritix.feature.insurance.extensions.applyEdgeToEdgeScrollView
import se.belleto.calritix.feature.insurance.extensions.toFormattedDate
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceSignUpLoader
import se.belleto.calritix.lib.insurance.nonlife.model.response.InsuranceNonLifeFormsLifeSignUpResponse

/**
 * The pregnancy sign-up's date step: the bank's sign-up form (link InsuranceNonLifeFormsLifeSignUp) gives the price and the due dates it accepts,
 * or its refusal; the customer picks the due date within them, and "Fortsätt" goes on with one to the payment step.
 */
class InsuranceSignUpPregnancyDateFragment : Fragment(R.layout.fragment_insurance_sign_up_pregnancy_date) {

    /**
     * `navGraphViewModels` scopes the view model to the pregnancy sign-up graph, so the chosen
     * date survives this fragment being re-created and is shared with any fragment that asks for
     * it with the same graph id.
     */
    val viewModel by navGraphViewModels<InsuranceSignUpPregnancyViewModel>(R.id.nav_graph_insurances_pregnancy_sign_up) {
        pregnancyViewModelFactory
    }

    /** The bank's form, once loaded. */
    private var form: InsuranceNonLifeFormsLifeSignUpResponse? = null

    /**
     * Listeners are set before the link lookup, whose early return would otherwise leave the
     * buttons unwired.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        toolbar.setToolbarTitleAndNavigation(viewModel.pageTitle) { findNavController().navigateUp() }
        applyEdgeToEdgeScrollView(toolbar, view.findViewById(R.id.scrollView))
        val price = view.findViewById<TextView>(R.id.priceValue)
        val dateButton = view.findViewById<Button>(R.id.dateButton)
        val error = view.findViewById<TextView>(R.id.dateError)

        viewLifecycleOwner.lifecycleScope.launch {
            // The button shows the chosen date, or the hint until one is chosen, and stays hidden
            // while the section has no earliest due date.
            viewModel.dateSection.collect { section ->
                view.findViewById<TextView>(R.id.dateTitle).text = section.title?.resolve(requireContext())
                view.findViewById<TextView>(R.id.dateExplanation).text = section.explanation?.resolve(requireContext())
                dateButton.text = section.selectedDate?.toFormattedDate() ?: section.hintText?.resolve(requireContext())
                dateButton.isVisible = section.earliestDueDate != null
            }
        }
        dateButton.setOnClickListener { pickDate() }
        view.findViewById<View>(R.id.continueButton).setOnClickListener {
            // Until a form has loaded (for example when the link is missing or the bank refused),
            // "Fortsätt" does nothing.
            val loaded = form ?: return@setOnClickListener
            if (viewModel.dateSection.value.selectedDate == null) {
                error.isVisible = true
                error.setText(R.string.p13_pregnancy_date_missing)
            } else {
                // The premiums passed on come from the loaded form, not from the view model.
                findNavController().navigate(
                    R.id.toPregnancyPaymentFragment,
                    bundleOf("monthlyPremium" to loaded.monthlyPremium, "yearlyPremium" to loaded.yearlyPremium)
                )
            }
        }
        view.findViewById<View>(R.id.cancelButton).setOnClickListener {
            // With inclusive set to false, the overview itself stays on the back stack and is
            // shown.
            NavHostFragment.findNavController(this).popBackStack(R.id.insurance_overview_fragment, false)
        }

        // Without the link no request is sent, so `form` stays null.
        val link = TdeLinkProvider.getLink("InsuranceNonLifeFormsLifeSignUp") ?: return
        val requestBody = mapOf("productType" to viewModel.productType.name)
        InsuranceSignUpLoader(requireContext()).load(
            object : TdeRestRequest(link) {
                override val body: Any get() = requestBody
            },
            InsuranceNonLifeFormsLifeSignUpResponse::class.java,
            { response ->
                form = response
                price.text = response.monthlyPremium?.let { getString(R.string.generic_kr_per_month_format, Convert.formatAmount(it)) }
                // A date chosen before stays while the bank still accepts it.
                val chosen = viewModel.dateSection.value.selectedDate
                    ?.takeIf { it.toString() >= response.earliestDueDate.orEmpty() && it.toString() <= response.latestDueDate.orEmpty() }
                // `LocalDate.toString()` gives yyyy-MM-dd, so comparing the strings follows date
                // order. A missing earliest bound becomes "", which every date passes, while a
                // missing latest bound becomes "", which drops the chosen date.
                viewModel.dateSection.value = viewModel.createDateSection(response).copy(selectedDate = chosen)
            },
            {
                error.isVisible = true
                // Shows the first general error message, or the response's plain text when there
                // is none.
                error.text = it.errorMessages?.getGeneral()?.firstOrNull()?.message ?: it.plainText
            }
        )
    }

    /** The picker opens on the date chosen, else the earliest the bank accepts, and offers only the bank's dates. */
    private fun pickDate() {
        val section = viewModel.dateSection.value
        // If either bound is missing, the picker does not open.
        val earliest = LocalDate.parse(section.earliestDueDate ?: return)
        val latest = LocalDate.parse(section.latestDueDate ?: return)
        val shown = section.selectedDate ?: earliest
        // `DatePickerDialog` counts months from 0 and `LocalDate` from 1, hence the +1 in the
        // callback and the -1 here.
        DatePickerDialog(requireContext(), { _, year, month, day ->
            viewModel.dateSection.value = viewModel.dateSection.value.copy(selectedDate = LocalDate.of(year, month + 1, day))
            // `view?` is used because the dialog can outlive the fragment's view.
            view?.findViewById<View>(R.id.dateError)?.isVisible = false
        }, shown.year, shown.monthValue - 1, shown.dayOfMonth).apply {
            // The bounds are set as epoch milliseconds at midnight in the device's zone, so the
            // earliest and latest days can be picked.
            datePicker.minDate = earliest.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
            datePicker.maxDate = latest.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
        }.show()
    }
}
