package se.belleto.calritix.oldstartpage.digitalkyc.model

/** Which button of the KYC dialog (or its confirmation) was pressed. */
enum class ClickType {
    TOKEN_SUCCESS,
    REMINDER,
    POSITIVE,
}
