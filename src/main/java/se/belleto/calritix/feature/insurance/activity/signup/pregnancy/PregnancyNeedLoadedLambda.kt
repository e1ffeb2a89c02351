/*
 * Reacts to values observed by the pregnancy need screen. With case 0, a non-null value triggers a
 * full rebuild of the list adapter, and after it a loading event tagged savedDataLoadingComplete
 * is posted to the view model. Every other index casts the value to PriceSectionUiData and passes
 * it to the price section, so a null or other value fails the cast there. Rows inside the rebuilt
 * list use PregnancyNeedActionLambda instances as click targets, so navigation from them runs
 * through that dispatch.
 */
package se.belleto.calritix.feature.insurance.activity.signup.pregnancy

import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter

import se.sparbankerna.calritix.R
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

/** Observers of [InsuranceSignUpPregnancyNeedFragment]: 0 rebuilds the list once data is loaded, others update the price section. */
class PregnancyNeedLoadedLambda(val fragment: InsuranceSignUpPregnancyNeedFragment, val caseIndex: Int) : Function1<Any?, Unit> {
  override fun invoke(obj: Any?) {
    when (caseIndex) {
      // A null value leaves the adapter untouched and posts no loading event.
      0 -> if (obj != null) {
        (fragment.adapter.value as GroupAdapter<*>).apply {
          // Clearing first stops a repeated emission from appending a second copy of every item.
          clear()
          add((fragment.pageTitleStepsItem.value as OakPageTitleStepsItem))
          add((fragment.priceSection.value as PriceSection))
          add(OakSpaceItem(OakSpacingSize.DOUBLE))
          add(OakCopyTextItem(OakText(R.string.spim_insurance_sign_up_pregnancy_need_info)))
          // buildList gathers the three coverage groups and the help link, so all of them reach
          // the adapter in one addAll call, after the info text.
          addAll(
            buildList<Group> {
              add(OakHeaderItem(R.string.spim_insurance_about_pregnancy_for_the_child_title))
              // Coverage for the child: nine bullets, in the same orange color resource used by
              // the other two groups.
              addAll(
                createBulletItems(
                  R.color.oak_base_orange_50_swedbankorange,
                  listOf(
                    OakText(R.string.spim_insurance_about_pregnancy_medical_disability_child_title),
                    OakText(R.string.spim_insurance_about_pregnancy_scar_title),
                    OakText(R.string.spim_insurance_about_pregnancy_healthcare_costs_title),
                    OakText(R.string.spim_insurance_about_pregnancy_some_diagnoses_title),
                    OakText(R.string.spim_insurance_about_pregnancy_death_title),
                    OakText(R.string.spim_insurance_about_pregnancy_medical_and_travel_expenses_title),
                    OakText(R.string.spim_insurance_about_pregnancy_dental_damage_title),
                    OakText(R.string.spim_insurance_about_pregnancy_hospital_stay_child_title),
                    OakText(R.string.spim_insurance_about_pregnancy_accident_aids_title)
                  )
                )
              )
              // Coverage for the pregnant person: ten bullets, which reuse the child group's
              // strings for medical and travel expenses and for dental damage.
              add(OakHeaderItem(R.string.spim_insurance_about_pregnancy_for_the_pregnant_title))
              addAll(
                createBulletItems(
                  R.color.oak_base_orange_50_swedbankorange,
                  listOf(
                    OakText(R.string.spim_insurance_about_pregnancy_medical_disability_pregnant_title),
                    OakText(R.string.spim_insurance_about_pregnancy_accident_scars_title),
                    OakText(R.string.spim_insurance_about_pregnancy_birth_complications_title),
                    OakText(R.string.spim_insurance_about_pregnancy_incontinence_title),
                    OakText(R.string.spim_insurance_about_pregnancy_death_by_accident_title),
                    OakText(R.string.spim_insurance_about_pregnancy_medical_and_travel_expenses_title),
                    OakText(R.string.spim_insurance_about_pregnancy_dental_damage_title),
                    OakText(R.string.spim_insurance_about_pregnancy_hospital_stay_pregnant_title),
                    OakText(R.string.spim_insurance_about_pregnancy_pregnancy_complications_title),
                    OakText(R.string.spim_insurance_about_pregnancy_crisis_therapy_title)
                  )
                )
              )
              // Coverage for the partner has two bullets, reusing the death and crisis therapy
              // strings from the groups above.
              add(OakHeaderItem(R.string.spim_insurance_about_pregnancy_for_the_partner_title))
              addAll(
                createBulletItems(
                  R.color.oak_base_orange_50_swedbankorange,
                  listOf(
                    OakText(R.string.spim_insurance_about_pregnancy_death_title),
                    OakText(R.string.spim_insurance_about_pregnancy_crisis_therapy_title)
                  )
                )
              )
              // The help link opens the about-pregnancy screen through PregnancyNeedActionLambda
              // case 2; null and 0L fill its third and fourth arguments.
              add(
                OakLinkItem(
                  OakLink.LinkType.HELP,
                  OakText(R.string.spim_insurance_overview_signup_pregnancy_help),
                  null,
                  0L,
                  PregnancyNeedActionLambda(fragment, 2)
                )
              )
            }
          )
          // The need questions section sits after the coverage text and before the buttons.
          add(fragment.needQuestionsSection)
          add((fragment.buttonsSection.value as ButtonsSection))
          add(OakSpaceItem(OakSpacingSize.QUAD))
          add(OakFullBleedDividerItem())
          // The terms row navigates through PregnancyNeedActionLambda case 1 to the terms and
          // intermediary screen for pregnancy.
          add(
            OakListItem(
              textConfig = TextConfig(
                OakText(R.string.spim_insurance_terms_and_about_intermediary),
                null
              ),
              onClick = PregnancyNeedActionLambda(fragment, 1),
            )
          )
          add(OakFullBleedDividerItem())
          add(fragment.createPersonalInsuranceChatItem())
          add(OakFullBleedDividerItem())
          add(OakSpaceItem(OakSpacingSize.QUAD))
        }
        // Posted only after the adapter has been refilled, so the event comes after the full list
        // content is in place.
        fragment.viewModel.loadingEvents.post(null, "savedDataLoadingComplete")
      }

      else -> (fragment.priceSection.value as PriceSection).updateUiData(obj as PriceSectionUiData)
    }
  }
}
