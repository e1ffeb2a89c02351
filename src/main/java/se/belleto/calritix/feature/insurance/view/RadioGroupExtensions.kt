package se.belleto.calritix.feature.insurance.view

import android.view.View
import android.widget.RadioButton
import se.belleto.calritix.ui.selection.OakRadioButton
import se.belleto.calritix.ui.selection.OakRadioGroup

/** Adds a radio button of [text] to the group, checked where [selected]. */
internal fun OakRadioGroup.addRadioButton(text: String, selected: Boolean): RadioButton? =
    OakRadioButton(context).also {
        it.id = View.generateViewId()
        it.text = text
        internalRadioGroup.addView(it)
        it.isChecked = selected
    }
