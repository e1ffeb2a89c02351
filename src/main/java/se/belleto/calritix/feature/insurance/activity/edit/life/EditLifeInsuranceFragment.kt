package se.belleto.calritix.feature.insurance.activity.edit.life

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.activity.edit.EditHealthLifeInsuranceFragment

/** The change of a life insurance's insured amount (the details' `toEditLifeFragment`). */
class EditLifeInsuranceFragment : EditHealthLifeInsuranceFragment() {
    override val titleRes = R.string.health_life_edit_life_title
    override val amountLabelRes = R.string.health_life_insurance_details_insured_amount
    override val doneRes = R.string.health_life_edit_life_done
}
