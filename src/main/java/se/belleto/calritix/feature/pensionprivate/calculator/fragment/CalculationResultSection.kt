package se.belleto.calritix.feature.pensionprivate.calculator.fragment

import com.xwray.groupie.Item
import com.xwray.groupie.Section

/** The calculator result's items, with what its link ("Så räknar vi") and its button do. */
internal class CalculationResultSection(
    val onHowWeCalculateClicked: () -> Unit,
    val onStartSavingClicked: () -> Unit,
) : Section() {
    fun setItems(items: List<Item<*>>, detectMoves: Boolean) = update(items, detectMoves)
}

/** A tap on the result's link (0) or its button (1). */
internal class ResultActionListener(
    private val section: CalculationResultSection,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() = when (kind) {
        0 -> section.onHowWeCalculateClicked()
        else -> section.onStartSavingClicked()
    }
}
