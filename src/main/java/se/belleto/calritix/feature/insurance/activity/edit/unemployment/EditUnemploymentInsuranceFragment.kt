package se.belleto.calritix.feature.insurance.activity.edit.unemployment

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.activity.edit.EditHealthLifeInsuranceFragment

/** The change of an unemployment (income) insurance's insured monthly income (the details' `toEditUnemploymentFragment`). */
class EditUnemploymentInsuranceFragment : EditHealthLifeInsuranceFragment() {
    override val titleRes = R.string.health_life_edit_unemployment_title
    override val amountLabelRes = R.string.health_life_cancel_unemployment_step_3_about_insured_income
    override val doneRes = R.string.health_life_edit_unemployment_done
}
