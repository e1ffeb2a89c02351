/*
 * Describes the pregnancy insurance product as a scrolling list. The fragment passes a title
 * resource and the PREGNANCY product type to its base class, and overrides buildAdapter to return
 * a Groupie adapter filled with a fixed sequence of list items. The sequence is a page title and
 * intro text, followed by three sections: one for the child, one for the pregnant person and one
 * for the partner. Each section opens with a header and holds title-and-text entries. Nothing is
 * loaded or computed, since every item comes from string and color resources. Display order is
 * exactly the order of the add calls.
 */
package se.belleto.calritix.feature.insurance.activity.overview.fragment

import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.extensions.bulletItems
import se.belleto.calritix.lib.insurance.nonlife.model.InsuranceProductType
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderCopyItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.utils.OakText

/**
 * Apart from buildAdapter, this class supplies only the two constructor arguments to
 * AboutInsuranceFragment, which decides how they are used.
 */
class AboutPregnancyInsuranceFragment :
    AboutInsuranceFragment(
        R.string.spim_insurance_about_pregnancy_about_pregnancy_insurance,
        InsuranceProductType.PREGNANCY
    ) {

    /**
     * Builds a new adapter on each call, so callers never share one item list.
     */
    override fun buildAdapter(): GroupAdapter<GroupieViewHolder> {
        return GroupAdapter<GroupieViewHolder>().apply {
            // Items are gathered in a plain list first and handed to the adapter once at the end,
            // so the adapter receives the complete sequence in a single update.
            val list: MutableList<Group> = mutableListOf()

            // The first two entries form the page opening. OakCopyTextItem takes an OakText, not a
            // bare resource id, so its text resource is wrapped first.
            list.add(
                OakPageTitleItem(
                    R.string.spim_insurance_about_pregnancy_pregnancy_insurance_title
                )
            )

            list.add(
                OakCopyTextItem(
                    OakText(
                        R.string.spim_insurance_about_pregnancy_pregnancy_insurance_text
                    )
                )
            )

            // Starts the child section. Each following OakHeaderCopyItem pairs a title resource
            // with its text resource, and a mismatched pair would show a heading over unrelated
            // text.
            list.add(
                OakHeaderItem(
                    R.string.spim_insurance_about_pregnancy_for_the_child_title
                )
            )

            list.add(
                OakHeaderCopyItem(
                    R.string.spim_insurance_about_pregnancy_medical_disability_child_title,
                    R.string.spim_insurance_about_pregnancy_medical_disability_child_text
                )
            )

            list.add(
                OakHeaderCopyItem(
                    R.string.spim_insurance_about_pregnancy_scar_title,
                    R.string.spim_insurance_about_pregnancy_scar_text
                )
            )

            list.add(
                OakHeaderCopyItem(
                    R.string.spim_insurance_about_pregnancy_healthcare_costs_title,
                    R.string.spim_insurance_about_pregnancy_healthcare_costs_text
                )
            )

            list.add(
                OakHeaderCopyItem(
                    R.string.spim_insurance_about_pregnancy_some_diagnoses_title,
                    R.string.spim_insurance_about_pregnancy_some_diagnoses_text
                )
            )

            list.add(
                OakHeaderCopyItem(
                    R.string.spim_insurance_about_pregnancy_death_title,
                    R.string.spim_insurance_about_pregnancy_death_text
                )
            )

            // The same title and text resources for medical and travel expenses, and for dental
            // damage, appear again in the pregnant section. Editing those strings therefore
            // changes both sections.
            list.add(
                OakHeaderCopyItem(
                    R.string.spim_insurance_about_pregnancy_medical_and_travel_expenses_title,
                    R.string.spim_insurance_about_pregnancy_medical_and_travel_expenses_text
                )
            )

            list.add(
                OakHeaderCopyItem(
                    R.string.spim_insurance_about_pregnancy_dental_damage_title,
                    R.string.spim_insurance_about_pregnancy_dental_damage_text
                )
            )

            list.add(
                OakHeaderCopyItem(
                    R.string.spim_insurance_about_pregnancy_hospital_stay_child_title,
                    R.string.spim_insurance_about_pregnancy_hospital_stay_child_text
                )
            )

            list.add(
                OakHeaderCopyItem(
                    R.string.spim_insurance_about_pregnancy_accident_aids_title,
                    R.string.spim_insurance_about_pregnancy_accident_aids_text
                )
            )

            // Starts the pregnant section. The list has no nesting, so the items up to the next
            // OakHeaderItem belong under this header only by their position.
            list.add(
                OakHeaderItem(
                    R.string.spim_insurance_about_pregnancy_for_the_pregnant_title
                )
            )

            list.add(
                OakHeaderCopyItem(
                    R.string.spim_insurance_about_pregnancy_medical_disability_pregnant_title,
                    R.string.spim_insurance_about_pregnancy_medical_disability_pregnant_text
                )
            )

            list.add(
                OakHeaderCopyItem(
                    R.string.spim_insurance_about_pregnancy_accident_scars_title,
                    R.string.spim_insurance_about_pregnancy_accident_scars_text
                )
            )

            list.add(
                OakHeaderCopyItem(
                    R.string.spim_insurance_about_pregnancy_birth_complications_title,
                    R.string.spim_insurance_about_pregnancy_birth_complications_text
                )
            )

            list.add(
                OakHeaderCopyItem(
                    R.string.spim_insurance_about_pregnancy_incontinence_title,
                    R.string.spim_insurance_about_pregnancy_incontinence_text
                )
            )

            list.add(
                OakHeaderCopyItem(
                    R.string.spim_insurance_about_pregnancy_death_by_accident_title,
                    R.string.spim_insurance_about_pregnancy_death_by_accident_text
                )
            )

            list.add(
                OakHeaderCopyItem(
                    R.string.spim_insurance_about_pregnancy_medical_and_travel_expenses_title,
                    R.string.spim_insurance_about_pregnancy_medical_and_travel_expenses_text
                )
            )

            list.add(
                OakHeaderCopyItem(
                    R.string.spim_insurance_about_pregnancy_dental_damage_title,
                    R.string.spim_insurance_about_pregnancy_dental_damage_text
                )
            )

            list.add(
                OakHeaderCopyItem(
                    R.string.spim_insurance_about_pregnancy_hospital_stay_pregnant_title,
                    R.string.spim_insurance_about_pregnancy_hospital_stay_pregnant_text
                )
            )

            list.add(
                OakHeaderCopyItem(
                    R.string.spim_insurance_about_pregnancy_pregnancy_complications_title,
                    R.string.spim_insurance_about_pregnancy_pregnancy_complications_text
                )
            )

            // Shares its title resource with the partner's crisis therapy entry but uses a text
            // resource specific to the pregnant person.
            list.add(
                OakHeaderCopyItem(
                    R.string.spim_insurance_about_pregnancy_crisis_therapy_title,
                    R.string.spim_insurance_about_pregnancy_crisis_therapy_pregnant_text
                )
            )

            // The partner section differs from the other two: a free text paragraph and bullet
            // points come before its title-and-text entries.
            list.add(
                OakHeaderItem(
                    R.string.spim_insurance_about_pregnancy_for_the_partner_title
                )
            )

            list.add(
                OakCopyTextItem(
                    OakText(
                        R.string.spim_insurance_about_pregnancy_for_the_partner_text
                    )
                )
            )

            // bulletItems returns a collection of groups built from the color resource and the two
            // texts, so addAll is used. The groups keep the order bulletItems returns and sit
            // between the partner intro and the death entry.
            list.addAll(
                bulletItems(
                    R.color.oak_base_orange_50_swedbankorange,
                    listOf(
                        OakText(
                            R.string.spim_insurance_about_pregnancy_for_the_partner_bullet_1
                        ),
                        OakText(
                            R.string.spim_insurance_about_pregnancy_for_the_partner_bullet_2
                        )
                    )
                )
            )

            // Reuses the death title and text already shown in the child section.
            list.add(
                OakHeaderCopyItem(
                    R.string.spim_insurance_about_pregnancy_death_title,
                    R.string.spim_insurance_about_pregnancy_death_text
                )
            )

            // Uses the same crisis therapy title as the pregnant section, paired with the
            // partner-specific text.
            list.add(
                OakHeaderCopyItem(
                    R.string.spim_insurance_about_pregnancy_crisis_therapy_title,
                    R.string.spim_insurance_about_pregnancy_crisis_therapy_partner_text
                )
            )

            // Groupie's update replaces the adapter's current groups with this list. Because it
            // runs inside apply, the adapter that buildAdapter returns is already filled.
            update(list)
        }
    }

}
