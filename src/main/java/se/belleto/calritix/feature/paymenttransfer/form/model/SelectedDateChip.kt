package se.belleto.calritix.feature.paymenttransfer.form.model

/** When a payment or transfer is made, as its date chips offer it. */
enum class SelectedDateChip {
    AS_SOON_AS_POSSIBLE,
    DATE,
    RECURRING,
}
