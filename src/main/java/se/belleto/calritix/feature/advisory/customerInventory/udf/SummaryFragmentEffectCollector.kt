package se.belleto.calritix.feature.advisory.customerInventory.udf

import kotlinx.coroutines.flow.FlowCollector
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.SummaryEffect

/** Does the summary's one-off effects: a part without answers at the bank goes to its questions. */
internal class SummaryFragmentEffectCollector(private val fragment: SummaryFragment) : FlowCollector<SummaryEffect> {
    override suspend fun emit(value: SummaryEffect) {
        when (value) {
            SummaryEffect.OpenQuestions -> fragment.navigateToQuestions(fragment.navArgs.inventoryAdviceType)
        }
    }
}
