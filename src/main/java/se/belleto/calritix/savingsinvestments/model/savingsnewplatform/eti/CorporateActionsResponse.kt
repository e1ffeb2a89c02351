package se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti

/** The bank's answer: the corporate actions, each with its instrument and the account holding it. */
data class CorporateActionsResponse(val corporateActions: List<RemoteCorporateAction>?) {
    data class RemoteCorporateAction(
        val id: String?,
        val referenceId: String?,
        val title: String?,
        val eventType: String?,
        val electionStatus: String?,
        val startDate: String?,
        val endDate: String?,
        val deadline: String?,
        val instrument: Instrument?,
        val account: Account?,
    )

    data class Instrument(val name: String?, val countryCode: String?)

    data class Account(val id: String?, val accountName: String?, val accountNumber: String?)
}
