package se.belleto.calritix.feature.insurance.model

/** An answer of a yes/no question of a life and health sign-up's need step. */
sealed class YesNoRadioButtonValue {
    class YES : YesNoRadioButtonValue()
    class NO : YesNoRadioButtonValue()
}
