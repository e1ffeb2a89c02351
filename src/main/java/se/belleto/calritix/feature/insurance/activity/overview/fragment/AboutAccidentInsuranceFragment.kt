/*
 * Builds the read-only list for the accident-insurance about page, as a subclass of
 * AboutInsuranceFragment that supplies the page title and the ACCIDENT product type. The base
 * class calls buildAdapter each time the accident support availability is emitted. This override
 * reads the customer information from a view model shared with the host activity. A single elderly
 * flag then picks between two text variants and decides whether five sections appear.
 */
package se.belleto.calritix.feature.insurance.activity.overview.fragment

import androidx.fragment.app.activityViewModels

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceCustomerInformationViewModel
import se.belleto.calritix.lib.insurance.nonlife.model.InsuranceProductType
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderCopyItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.utils.OakText

class AboutAccidentInsuranceFragment : AboutInsuranceFragment(R.string.spim_insurance_about_accident_about_accident_insurance, InsuranceProductType.ACCIDENT) {

    /**
     * Scoped to the host activity through activityViewModels, so the same instance is seen by
     * other fragments of that activity. It is only read inside buildAdapter, after the view
     * exists.
     */
    private val customerInformationViewModel by activityViewModels<InsuranceCustomerInformationViewModel>()

    override fun buildAdapter(): GroupAdapter<GroupieViewHolder> {
        // The flag is read once per build, so a later change only shows up when the base class
        // calls buildAdapter again on the next availability emission.
        val isSenior = customerInformationViewModel.customerInformation().isElderly()
        return GroupAdapter<GroupieViewHolder>().apply {
            // These two sections keep their titles but switch body text for elderly customers;
            // every other body text is fixed.
            val hospitalConfirmationInfo = if (isSenior) R.string.spim_insurance_about_accident_hospital_and_accommodation_elderly_text else R.string.spim_insurance_about_accident_hospital_and_accommodation_text
            val emergencyCompensationInfo = if (isSenior) R.string.spim_insurance_about_accident_emergency_compensation_elderly_text else R.string.spim_insurance_about_accident_emergency_compensation_text
            // replaceAll swaps the adapter's whole content for the concatenated list, in order.
            // Worked count: for a non-elderly customer the list has 5 + 1 + 4 + 4 + 2 = 16 items.
            // For an elderly one, the two empty lists drop rehabilitation and the four sections
            // from scars to disabled vehicles, which leaves 11.
            replaceAll(
                listOf(
                    OakPageTitleItem(R.string.spim_insurance_about_accident_accident_insurance_title),
                    OakCopyTextItem(OakText(R.string.spim_insurance_about_accident_accident_insurance_text)),
                    OakHeaderCopyItem(R.string.spim_insurance_about_accident_accident_compensation_title, R.string.spim_insurance_about_accident_accident_compensation_text),
                    OakHeaderCopyItem(R.string.spim_insurance_about_accident_emergency_compensation_title, emergencyCompensationInfo),
                    OakHeaderCopyItem(R.string.spim_insurance_about_accident_hospital_and_accommodation_title, hospitalConfirmationInfo),
                ) +

                    (if (isSenior) emptyList() else listOf(
                        OakHeaderCopyItem(R.string.spim_insurance_about_accident_rehabilitation_title, R.string.spim_insurance_about_accident_rehabilitation_text),
                    )) +

                    listOf(
                        OakHeaderCopyItem(R.string.spim_insurance_about_accident_dental_damage_cost_title, R.string.spim_insurance_about_accident_dental_damage_cost_text),
                        OakHeaderCopyItem(R.string.spim_insurance_about_accident_other_expenses_title, R.string.spim_insurance_about_accident_other_expenses_text),
                        OakHeaderCopyItem(R.string.spim_insurance_about_accident_bodily_injury_compensation_title, R.string.spim_insurance_about_accident_bodily_injury_compensation_text),
                        OakHeaderCopyItem(R.string.spim_insurance_about_accident_medical_invalidity_title, R.string.spim_insurance_about_accident_medical_invalidity_text),
                    ) +

                    (if (isSenior) emptyList() else listOf(
                        OakHeaderCopyItem(R.string.spim_insurance_about_accident_scars_title, R.string.spim_insurance_about_accident_scars_text),
                        OakHeaderCopyItem(R.string.spim_insurance_about_accident_financial_disability_title, R.string.spim_insurance_about_accident_financial_disability_text),
                        OakHeaderCopyItem(R.string.spim_insurance_about_accident_eye_damage_aids_title, R.string.spim_insurance_about_accident_eye_damage_aids_text),
                        OakHeaderCopyItem(R.string.spim_insurance_about_accident_disabled_vehicles_title, R.string.spim_insurance_about_accident_disabled_vehicles_text),
                    )) +

                    listOf(
                        OakHeaderCopyItem(R.string.spim_insurance_about_accident_crisis_management_title, R.string.spim_insurance_about_accident_crisis_management_text),
                        OakHeaderCopyItem(R.string.spim_insurance_about_accident_death_title, R.string.spim_insurance_about_accident_death_text),
                    )
            )
        }
    }
}
