/*
 * Handles two observer callbacks of the child need step in one Function1, with caseIndex choosing
 * the branch. Case 0 takes a nullable Boolean. When the value is non-null, it clears the
 * fragment's adapter, fills it with the whole need page, and then calls set with null for the
 * savedDataLoadingComplete key. Any other index treats the argument as price data and pushes it
 * into the price section. Link rows on the page are ChildNeedThunk instances chosen by index, so
 * where they lead depends on that class's numbering.
 */
package se.belleto.calritix.feature.insurance.activity.signup.child

import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.feature.insurance.activity.signup.uimodel.PriceSectionUiData
import se.belleto.calritix.feature.insurance.extensions.createBulletItems
import se.belleto.calritix.feature.insurance.extensions.createPersonalInsuranceChatItem
import se.belleto.calritix.feature.insurance.view.ButtonsSection
import se.belleto.calritix.feature.insurance.view.PriceSection
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleStepsItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

// caseIndex 0 rebuilds the page once saved data is loaded; any other index updates the price section.
class ChildNeedLambda(val fragment: InsuranceSignUpChildNeedFragment, val caseIndex: Int) : Function1<Any?, Unit>{
    /**
     * p1 is untyped, and each branch casts it to the type it expects. A mismatched argument throws
     * ClassCastException.
     */
    override fun invoke(p1: Any?) {
        when (caseIndex) {
            // Only null is ignored. Both true and false rebuild the page, because let runs for any
            // non-null Boolean.
            0 -> {
                (p1 as Boolean?)?.let {
                    (fragment.adapterState.value as GroupAdapter<GroupieViewHolder>).apply {
                        // Clearing first keeps a repeated non-null emission from appending a
                        // second copy of every item.
                        clear()
                        add(fragment.pageTitle.value as OakPageTitleStepsItem)
                        add(fragment.priceSection.value as PriceSection)


                        add(OakSpaceItem(OakSpacingSize.DOUBLE))

                        add(
                            OakCopyTextItem(OakText(R.string.spim_insurance_sign_up_child_need_info))
                        )

                        // buildList gathers the bullet header, the bullet items made from twenty
                        // coverage texts, and the help link, so they go into the adapter in one
                        // addAll call in that order.
                        addAll(buildList<Group> {
                            add(OakHeaderItem(R.string.spim_insurance_sign_up_need_bullet_title))
                            addAll(
                                createBulletItems(R.color.oak_base_orange_50_swedbankorange, listOf(
                                    OakText(R.string.spim_insurance_about_child_medical_invalidity_title),
                                    OakText(R.string.spim_insurance_about_child_financial_disability_title),
                                    OakText(R.string.spim_insurance_about_child_activity_compensation_title),
                                    OakText(R.string.spim_insurance_about_child_bodily_injury_title),
                                    OakText(R.string.spim_insurance_about_child_diagnosis_and_events_title),
                                    OakText(R.string.spim_insurance_about_child_scars_title),
                                    OakText(R.string.spim_insurance_about_child_vitiligo_and_alopecia_title),
                                    OakText(R.string.spim_insurance_about_child_death_amount_title),
                                    OakText(R.string.spim_insurance_about_child_healthcare_costs_title),
                                    OakText(R.string.spim_insurance_about_child_medical_and_travel_expenses_title),
                                    OakText(R.string.spim_insurance_about_child_disability_aid_title),
                                    OakText(R.string.spim_insurance_about_child_dental_damage_title),
                                    OakText(R.string.spim_insurance_about_child_clothes_and_glasses_title),
                                    OakText(R.string.spim_insurance_about_child_read_and_write_difficulties_title),
                                    OakText(R.string.spim_insurance_about_child_mite_protection_title),
                                    OakText(R.string.spim_insurance_about_child_leisure_activity_title),
                                    OakText(R.string.spim_insurance_about_child_crisis_therapy_title),
                                    OakText(R.string.spim_insurance_about_child_hospitalization_title),
                                    OakText(R.string.spim_insurance_about_child_hospital_stay_title),
                                    OakText(R.string.spim_insurance_about_child_home_care_title)
                                ))
                            )

                            // The help link runs ChildNeedThunk case 3, which navigates to the
                            // about child insurance page.
                            add(OakLinkItem(
                                type = OakLink.LinkType.HELP,
                                text = OakText(R.string.spim_insurance_overview_signup_child_help),
                                clickListener = ChildNeedThunk(fragment, 3)
                            ))
                        })

                        // The adoption block is a header, an explanation, and a link that runs
                        // ChildNeedThunk case 4 to open the adoption rules page.
                        addAll(listOf<Group>(
                            OakHeaderItem(R.string.spim_insurance_sign_up_child_need_adoption_title),
                            OakCopyTextItem(
                                OakText(R.string.spim_insurance_sign_up_child_need_adoption_text)
                            ),
                            OakLinkItem(
                                type = OakLink.LinkType.HELP,
                                text = OakText(R.string.spim_insurance_sign_up_child_need_about_adoption_page_title),
                                clickListener = ChildNeedThunk(fragment, 4)
                            )
                        ))


                        // The question section is a plain fragment property, not read through
                        // .value like the other sections. ChildNeedThunk case 1 returns this same
                        // object.
                        add(fragment.needQuestionsSection)


                        // The buttons sit after the questions, so continue is reached only after
                        // scrolling past them.
                        add(fragment.buttonsSection.value as ButtonsSection)

                        add(OakSpaceItem(OakSpacingSize.QUAD))

                        add(OakFullBleedDividerItem())

                        // The terms row runs ChildNeedThunk case 2, which opens the terms page for
                        // the child product.
                        add(
                            OakListItem(
                                textConfig = TextConfig(
                                    OakText(R.string.spim_insurance_terms_and_about_intermediary),
                                    null
                                ),
                                clickListener = ChildNeedThunk(fragment, 2)
                            )
                        )

                        add(OakFullBleedDividerItem())

                        add(fragment.createPersonalInsuranceChatItem())

                        add(OakFullBleedDividerItem())

                        // Bottom space is appended last, after the final divider.
                        ListItemUtils.addBottomSpace(OakSpacingSize.QUAD, 0L, 2, this)
                    }



                    // Runs only after every item has been added, so the savedDataLoadingComplete
                    // key is updated once the page is complete.
                    fragment.childViewModel().savedStateHelper.run {
                        set(null, "savedDataLoadingComplete")
                    }
                }
            }
            else -> {
                (fragment.priceSection.value as PriceSection).priceSectionUiData = p1 as PriceSectionUiData
            }
        }
    }
}
