package se.belleto.calritix.settings.bankid.extend.model

/** How the customer approves extending a Mobile BankID: an ID control in the BankID app, or the security token. */
enum class ApprovalType { ID_CONTROL, SECURITY_TOKEN }

/** One of the customer's Mobile BankIDs: on which [device], issued when, and whether it is extended already. */
data class MobileBankId(
    @get:JvmName("id") val id: String,
    val device: String,
    val issued: String,
    val extended: Boolean,
) {
    fun getId(): String = id

    /** Only a BankID not yet extended can be. */
    val canBeExtended: Boolean get() = !extended
}
