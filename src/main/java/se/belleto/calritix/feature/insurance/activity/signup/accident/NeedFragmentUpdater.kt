/*
 * Reacts to LiveData values for the need step, and the integer action picks which observer runs.
 * Action 0 acts only on a non-null saved-data value. It clears and refills the fragment's adapter
 * with the title, price section, an info text, a coverage bullet list, the need questions, buttons
 * and a footer, then stores null under the savedDataLoadingComplete key. Every other action treats
 * the value as PriceSectionUiData and passes it to the fragment's price section. Clickable rows in
 * the list use NeedFragmentProvider instances, so the two classes work as a pair. Both branches
 * return Unit.
 */
package se.belleto.calritix.feature.insurance.activity.signup.accident

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.feature.insurance.activity.signup.uimodel.PriceSectionUiData
import se.belleto.calritix.feature.insurance.extensions.createBulletItems
import se.belleto.calritix.feature.insurance.extensions.createPersonalInsuranceChatItem
import se.belleto.calritix.feature.insurance.view.PriceSection
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * Observers of [InsuranceSignUpAccidentNeedFragment]; [action] selects which one runs.
 */
class NeedFragmentUpdater(
    val fragment: InsuranceSignUpAccidentNeedFragment,
    val action: Int
) : (Any?) -> Any {
    override fun invoke(value: Any?): Any = when (action) {
        0 -> {
            // Rebuilds the whole list once the saved data has been loaded
            if (value != null) {
                val adapter: GroupAdapter<GroupieViewHolder> = fragment.adapterLiveData.value
                // Clearing first means a repeated non-null value rebuilds the list instead of
                // adding a second copy below the first.
                adapter.clear()
                adapter.add(fragment.titleStepsItem.value)

                adapter.add(fragment.priceSection.value)

                adapter.add(OakSpaceItem(OakSpacingSize.DOUBLE))

                adapter.add(
                    OakCopyTextItem(
                        text = OakText(text = R.string.spim_insurance_sign_up_accident_need_info)
                    )
                )

                val items = buildList {
                    add(OakHeaderItem(titleRes = R.string.spim_insurance_sign_up_need_bullet_title))

                    val information = buildList {
                        // Limited coverage leaves out five entries: rehabilitation and the scars,
                        // financial disability, eye damage aids and disabled vehicles rows. Full
                        // coverage shows 14 bullets and limited coverage shows 9, in the same
                        // fixed order.
                        val isLimited = fragment.customerInfoViewModel
                            .value.customerInformation().hasLimitedCoverage()

                        add(OakText(R.string.spim_insurance_about_accident_accident_compensation_title))
                        add(OakText(R.string.spim_insurance_about_accident_emergency_compensation_title))
                        add(OakText(R.string.spim_insurance_about_accident_hospital_and_accommodation_title))

                        if (!isLimited) {
                            add(OakText(R.string.spim_insurance_about_accident_rehabilitation_title))
                        }
                        add(OakText(R.string.spim_insurance_about_accident_dental_damage_cost_title))
                        add(OakText(R.string.spim_insurance_about_accident_other_expenses_title))
                        add(OakText(R.string.spim_insurance_about_accident_bodily_injury_compensation_title))
                        add(OakText(R.string.spim_insurance_about_accident_medical_invalidity_title))

                        if (!isLimited) {
                            add(OakText(R.string.spim_insurance_about_accident_scars_title))
                            add(OakText(R.string.spim_insurance_about_accident_financial_disability_title))
                            add(OakText(R.string.spim_insurance_about_accident_eye_damage_aids_title))
                            add(OakText(R.string.spim_insurance_about_accident_disabled_vehicles_title))
                        }
                        add(OakText(R.string.spim_insurance_about_accident_crisis_management_title))
                        add(OakText(R.string.spim_insurance_about_accident_death_title))
                    }

                    // This single color resource is passed along with the whole information list,
                    // so every bullet built from it is given the same color.
                    val colorRes = R.color.oak_base_orange_50_swedbankorange

                    addAll(
                        createBulletItems(
                            colorRes,
                            information
                        )
                    )

                    // The help link runs NeedFragmentProvider action 3, which navigates to the
                    // about-accident-insurance destination.
                    add(
                        OakLinkItem(
                            type = OakLink.LinkType.HELP,
                            text = OakText(R.string.spim_insurance_overview_signup_accident_help),
                            onClick = NeedFragmentProvider(fragment, 3)
                        )
                    )
                }

                // The header, bullets and help link go in together, after the info text and before
                // the questions.
                adapter.addAll(items)

                adapter.add(fragment.needQuestionsSection)

                adapter.add(fragment.buttonsSection.value)

                adapter.apply {
                    add(OakSpaceItem(OakSpacingSize.QUAD))
                    add(OakFullBleedDividerItem())

                    // The terms row runs NeedFragmentProvider action 1, which navigates to the
                    // terms destination for the accident product.
                    add(
                        OakListItem(
                            mainText = TextConfig(OakText(R.string.spim_insurance_terms_and_about_intermediary), null),
                            onClick = NeedFragmentProvider(fragment, 1)
                        )
                    )

                    add(OakFullBleedDividerItem())

                    add(fragment.createPersonalInsuranceChatItem())
                    add(OakFullBleedDividerItem())

                    ListItemUtils.addSpaceItem(OakSpacingSize.QUAD, 0L, 2, adapter)
                }

                // This is reached only after a non-null value has rebuilt the list; a null value
                // leaves both the adapter and this saved key untouched.
                fragment.signUpViewModel().savedStateHelper.saveValue(
                    null,
                    "savedDataLoadingComplete",
                )
            }
            Unit
        }

        else -> {
            (fragment.priceSection.value as PriceSection)
                .updateUiData(value as PriceSectionUiData)
            // Before this line, the casts require the value to be a PriceSectionUiData and the
            // price section to be a PriceSection, and any other case throws.
            Unit
        }
    }
}
