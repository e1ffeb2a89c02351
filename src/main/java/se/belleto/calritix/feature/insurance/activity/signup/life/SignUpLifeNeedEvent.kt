package se.belleto.calritix.feature.insurance.activity.signup.life

/** What the customer does on a health or life sign-up's need step, handed to the step's view model. */
sealed interface SignUpHealthLifeViewModelEvent {
    /** A confirmation's switch was turned on or off. */
    data class ToggleSwitch(val switch: SignUpLifeNeedEvent.SwitchEvent, val isChecked: Boolean) : SignUpHealthLifeViewModelEvent
}

/** The life sign-up's need step: its buttons and links, and the statements the customer confirms. */
sealed interface SignUpLifeNeedEvent : SignUpHealthLifeViewModelEvent {
    object Next : SignUpLifeNeedEvent
    object Cancel : SignUpLifeNeedEvent
    object ToAboutScreen : SignUpLifeNeedEvent
    object CallForHelp : SignUpLifeNeedEvent
    object ShowCompensationBottomSheetThroughLink : SignUpLifeNeedEvent

    /** The statements, one switch each. */
    sealed interface SwitchEvent {
        object LivedInSweden : SwitchEvent
        object RegularWork : SwitchEvent
        object NotPartly : SwitchEvent
        object NotReceiving : SwitchEvent
        object NotSubsidized : SwitchEvent
        object Importance : SwitchEvent
    }
}
