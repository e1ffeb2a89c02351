package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.insurances

import com.xwray.groupie.Section
import se.belleto.calritix.feature.pensionprivate.holdings.model.InsuranceBenefit
import se.belleto.calritix.feature.pensionprivate.holdings.model.PensionInsuranceItem
import se.belleto.calritix.ui.listitems.OakHeaderItem

/** The insurances tab's heading ([headerText]), with or without the bank's insurances of the pension. */
internal class InsurancesHeaderSection : Section() {

    fun update(insuranceItem: PensionInsuranceItem?, headerText: String) {
        update(listOf(OakHeaderItem(headerText)))
    }
}

/** Whether the bank guarantees the benefit's amount; a benefit that is not there is not. */
internal fun InsuranceBenefit?.isGuaranteedBenefit(): Boolean = this?.guaranteed == true
