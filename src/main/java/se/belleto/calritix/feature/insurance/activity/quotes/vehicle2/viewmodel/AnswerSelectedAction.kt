package se.belleto.calritix.feature.insurance.activity.quotes.vehicle2.viewmodel

import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import se.belleto.calritix.ui.selection.OakCheckBox

/**
 * An observer of a yes/no answer, told apart by [toggledIndex]. 6: the investment account deposit's "recurring"
 * answer: [stateChangerView] is checked as the answer is, and [visibilityChangerView] shows only when it is yes.
 */
class AnswerSelectedAction(
    private val toggledIndex: Int,
    private val viewModel: Any?,
    private val stateChangerView: View?,
    private val visibilityChangerView: View?,
) : Observer<Boolean?> {
    override fun onChanged(value: Boolean?) {
        when (toggledIndex) {
            6 -> {
                (stateChangerView as? OakCheckBox)?.setCheckedWithOutCheckedChangeCallback(value == true)
                visibilityChangerView?.isVisible = value == true
            }
        }
    }
}
