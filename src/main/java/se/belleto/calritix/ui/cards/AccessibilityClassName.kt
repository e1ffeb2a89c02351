package se.belleto.calritix.ui.cards

import android.widget.CheckBox
import android.widget.RadioButton

/**
 * The control an [OakSelectionCard] reports itself as to accessibility services.
 */
enum class AccessibilityClassName(val className: String) {
    RADIO_BUTTON(RadioButton::class.java.name),
    CHECK_BOX(CheckBox::class.java.name)
}
