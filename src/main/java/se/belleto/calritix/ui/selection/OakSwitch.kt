package se.belleto.calritix.ui.selection

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.StringRes
import androidx.appcompat.widget.SwitchCompat


/** The Oak on/off switch with its label; read and set through [isChecked]. */
class OakSwitch @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SwitchCompat(context, attrs) {

    /** The switch itself, as callers of the labelled switch read it. */
    val switchView: SwitchCompat get() = this

    fun setToggleState(checked: Boolean) {
        isChecked = checked
    }

    /** The label beside the switch. */
    fun setLabel(@StringRes label: Int) = setText(label)
}
