package se.belleto.calritix.feature.insurance.activity.edit.tpd

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.activity.edit.EditHealthLifeInsuranceFragment

/** The change of a total permanent disability insurance's insured amount (the details' `toEditTpdFragment`). */
class EditTpdInsuranceFragment : EditHealthLifeInsuranceFragment() {
    override val titleRes = R.string.health_life_edit_tpd_title
    override val amountLabelRes = R.string.health_life_insurance_details_insured_amount
    override val doneRes = R.string.health_life_edit_tpd_done
}
