package se.belleto.calritix.feature.paymenttransfer.form.model

/** The reference of a payment as it is registered: its [type] (a ReferenceType name) and [value]. */
data class TransactionReference(
    val type: String,
    val value: String?,
)
