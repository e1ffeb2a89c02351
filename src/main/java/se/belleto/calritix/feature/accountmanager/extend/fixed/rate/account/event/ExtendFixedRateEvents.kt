package se.belleto.calritix.feature.accountmanager.extend.fixed.rate.account.event

/** What the settings step of extending a fixed-rate account is asked to do. */
sealed class ExtendFixedRateSettingsEvent {
    object CloseExtendFixedRate : ExtendFixedRateSettingsEvent()
    object ContinueExtendFixedRate : ExtendFixedRateSettingsEvent()
    object InterestRatePicker : ExtendFixedRateSettingsEvent()
    object YieldAccountPicker : ExtendFixedRateSettingsEvent()
    object YieldAccountBottomSheet : ExtendFixedRateSettingsEvent()
    object NavigateBack : ExtendFixedRateSettingsEvent()
}

/** What the verify step of extending a fixed-rate account is asked to do. */
sealed class ExtendFixedRateAccountVerificationEvent {

    /** One of the three approvals was ticked or unticked. */
    sealed class CheckBoxEvent(val isChecked: Boolean) : ExtendFixedRateAccountVerificationEvent() {
        class FirstCheckBoxChange(isChecked: Boolean) : CheckBoxEvent(isChecked)
        class SecondCheckBoxChange(isChecked: Boolean) : CheckBoxEvent(isChecked)
        class ThirdCheckBoxChange(isChecked: Boolean) : CheckBoxEvent(isChecked)
    }

    /** Approve was tapped with an approval missing: the reader is taken to the approvals (item [position]). */
    class AccessibilityFocusOnDocumentError(val position: Int) : ExtendFixedRateAccountVerificationEvent()

    class OnDocumentSelected(val document: String) : ExtendFixedRateAccountVerificationEvent()
    object Approve : ExtendFixedRateAccountVerificationEvent()
    object NavigateBack : ExtendFixedRateAccountVerificationEvent()
    object Cancel : ExtendFixedRateAccountVerificationEvent()
}
