/*
 * Builds the fixed list for the child-insurance about page, as a subclass of
 * AboutInsuranceFragment bound to the CHILD product type. The base class calls buildAdapter
 * whenever child support availability is emitted. Each call creates a fresh adapter filled by
 * sequential add calls, so the call order is the display order. There is no branching, so every
 * build yields the same items. Several body texts get a separate spoken description, derived from
 * the same string resource by the footnote and expandPbb helpers, while the visible text stays the
 * raw resource.
 */
package se.belleto.calritix.feature.insurance.activity.overview.fragment

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.toOakText
import se.belleto.calritix.feature.insurance.extensions.expandPbb
import se.belleto.calritix.feature.insurance.extensions.replaceFootnoteMarker
import se.belleto.calritix.feature.insurance.extensions.withFootnoteDescription
import se.belleto.calritix.lib.insurance.nonlife.model.InsuranceProductType
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakExplanationCopyItem
import se.belleto.calritix.ui.listitems.OakHeaderCopyItem
import se.belleto.calritix.ui.listitems.OakInformationAreaItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.utils.OakText

class AboutChildInsuranceFragment : AboutInsuranceFragment(R.string.spim_insurance_about_child_about_child_insurance, InsuranceProductType.CHILD) {

    /**
     * Returns a new GroupAdapter on each call instead of changing an earlier one, so repeated
     * emissions in the base class simply replace the RecyclerView's adapter.
     */
    override fun buildAdapter(): GroupAdapter<GroupieViewHolder> = GroupAdapter<GroupieViewHolder>().apply {
        add(OakPageTitleItem(R.string.spim_insurance_about_child_child_insurance_title))
        add(OakCopyTextItem(OakText(R.string.spim_insurance_about_child_child_insurance_text)))
        add(OakHeaderCopyItem(R.string.spim_insurance_about_child_medical_invalidity_title, R.string.spim_insurance_about_child_medical_invalidity_text))

        // Uses a subheader and a separate copy item instead of one OakHeaderCopyItem, which gives
        // this block item types that differ from the entries around it.
        add(OakSubHeaderItem(OakText(R.string.spim_insurance_about_child_neuropsychiatric_disabilities_title)))
        add(OakCopyTextItem(OakText(R.string.spim_insurance_about_child_neuropsychiatric_disabilities_text)))

        add(OakHeaderCopyItem(R.string.spim_insurance_about_child_financial_disability_title, R.string.spim_insurance_about_child_financial_disability_text))
        // The visible body is the plain resource. copyContentDescription fetches the same string
        // with getString and passes it through withFootnoteDescription, then expandPbb, then
        // toOakText. getString needs the fragment attached to a context, and that holds here
        // because the base class only calls buildAdapter from an observer started in
        // onViewCreated.
        add(
            OakHeaderCopyItem(
                OakText(R.string.spim_insurance_about_child_activity_compensation_title),
                OakText(R.string.spim_insurance_about_child_activity_compensation_text),
                copyContentDescription = getString(R.string.spim_insurance_about_child_activity_compensation_text)
                    .withFootnoteDescription()
                    .expandPbb()
                    .toOakText()
            )
        )
        add(OakHeaderCopyItem(R.string.spim_insurance_about_child_bodily_injury_title, R.string.spim_insurance_about_child_bodily_injury_text))
        add(OakHeaderCopyItem(R.string.spim_insurance_about_child_diagnosis_and_events_title, R.string.spim_insurance_about_child_diagnosis_and_events_text))
        add(OakHeaderCopyItem(R.string.spim_insurance_about_child_scars_title, R.string.spim_insurance_about_child_scars_text))
        add(OakHeaderCopyItem(R.string.spim_insurance_about_child_vitiligo_and_alopecia_title, R.string.spim_insurance_about_child_vitiligo_and_alopecia_text))
        add(
            OakHeaderCopyItem(
                OakText(R.string.spim_insurance_about_child_death_amount_title),
                OakText(R.string.spim_insurance_about_child_death_amount_text),
                copyContentDescription = getString(R.string.spim_insurance_about_child_death_amount_text)
                    .withFootnoteDescription()
                    .expandPbb()
                    .toOakText()
            )
        )
        // The healthcare costs, death amount and disability aid entries repeat the same three-step
        // description chain, so any change to those helpers alters their spoken text as well.
        add(
            OakHeaderCopyItem(
                OakText(R.string.spim_insurance_about_child_healthcare_costs_title),
                OakText(R.string.spim_insurance_about_child_healthcare_costs_text),
                copyContentDescription = getString(R.string.spim_insurance_about_child_healthcare_costs_text)
                    .withFootnoteDescription()
                    .expandPbb()
                    .toOakText()
            )
        )
        // Passes no copyContentDescription, unlike the entries on either side of it.
        add(
            OakHeaderCopyItem(
                OakText(R.string.spim_insurance_about_child_medical_and_travel_expenses_title),
                OakText(R.string.spim_insurance_about_child_medical_and_travel_expenses_text)
            )
        )
        add(
            OakHeaderCopyItem(
                OakText(R.string.spim_insurance_about_child_disability_aid_title),
                OakText(R.string.spim_insurance_about_child_disability_aid_text),
                copyContentDescription = getString(R.string.spim_insurance_about_child_disability_aid_text)
                    .withFootnoteDescription()
                    .expandPbb()
                    .toOakText()
            )
        )
        add(OakHeaderCopyItem(R.string.spim_insurance_about_child_dental_damage_title, R.string.spim_insurance_about_child_dental_damage_text))
        // Unlike the other described entries, this description skips expandPbb and only gets
        // withFootnoteDescription before toOakText.
        add(
            OakHeaderCopyItem(
                OakText(R.string.spim_insurance_about_child_clothes_and_glasses_title),
                OakText(R.string.spim_insurance_about_child_clothes_and_glasses_text),
                copyContentDescription = getString(R.string.spim_insurance_about_child_clothes_and_glasses_text)
                    .withFootnoteDescription()
                    .toOakText()
            )
        )
        // The remaining header-copy pairs use the resource-id constructor and carry no custom
        // description.
        add(OakHeaderCopyItem(R.string.spim_insurance_about_child_read_and_write_difficulties_title, R.string.spim_insurance_about_child_read_and_write_difficulties_text))
        add(OakHeaderCopyItem(R.string.spim_insurance_about_child_mite_protection_title, R.string.spim_insurance_about_child_mite_protection_text))
        add(OakHeaderCopyItem(R.string.spim_insurance_about_child_leisure_activity_title, R.string.spim_insurance_about_child_leisure_activity_text))
        add(OakHeaderCopyItem(R.string.spim_insurance_about_child_crisis_therapy_title, R.string.spim_insurance_about_child_crisis_therapy_text))
        add(OakHeaderCopyItem(R.string.spim_insurance_about_child_hospitalization_title, R.string.spim_insurance_about_child_hospitalization_text))
        add(OakHeaderCopyItem(R.string.spim_insurance_about_child_hospital_stay_title, R.string.spim_insurance_about_child_hospital_stay_text))
        add(OakHeaderCopyItem(R.string.spim_insurance_about_child_home_care_title, R.string.spim_insurance_about_child_home_care_text))
        // The explanation's spoken form uses replaceFootnoteMarker with the
        // insurance_a11y_footnote_description string instead of withFootnoteDescription. It then
        // runs expandPbb as the other entries do.
        add(
            OakExplanationCopyItem(
                text = OakText(R.string.spim_insurance_about_child_price_base_amount_explanation),
                contentDescription = getString(R.string.spim_insurance_about_child_price_base_amount_explanation)
                    .replaceFootnoteMarker(getString(R.string.insurance_a11y_footnote_description))
                    .expandPbb()
                    .toOakText()
            )
        )
        // The list ends with the qualification-time block, shown as an information area with its
        // own header and copy text.
        add(
            OakInformationAreaItem(
                headerText = OakText(R.string.spim_insurance_about_child_qualification_time_title),
                copyText = OakText(R.string.spim_insurance_about_child_qualification_time_text)
            )
        )
    }
}
