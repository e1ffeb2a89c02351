package se.belleto.calritix.general.service.notifications

import se.belleto.calritix.common.service.rest.tde.GsonParcelable
import se.belleto.calritix.common.service.rest.tde.TdeRestResponse
import se.belleto.calritix.core.datamodels.Link

/** The quote alerts' terms: accepted, or the text to accept and the link ([nextLink]) that accepts it. */
class SecuritiesQuoteAlertEstimationGetResponse(
    private val agreementAccepted: Boolean = false,
    val agreementText: String? = null,
    val nextLink: Link? = null,
) : TdeRestResponse(), GsonParcelable {

    fun isAgreementAccepted(): Boolean = agreementAccepted

    companion object {
        @JvmField
        val CREATOR = GsonParcelable.creator(SecuritiesQuoteAlertEstimationGetResponse::class.java)
    }
}

/** The customer's quote alerts. */
class SecuritiesQuoteAlertsGetResponse : TdeRestResponse(), GsonParcelable {
    companion object {
        @JvmField
        val CREATOR = GsonParcelable.creator(SecuritiesQuoteAlertsGetResponse::class.java)
    }
}

/** The research notifications' terms, as for the quote alerts. */
class SecuritiesNotificationResearchGetResponse(
    private val agreementAccepted: Boolean = false,
    val agreementText: String? = null,
    val nextLink: Link? = null,
) : TdeRestResponse(), GsonParcelable {

    fun isAgreementAccepted(): Boolean = agreementAccepted

    fun hasApprovedAgreement(): Boolean = agreementAccepted

    companion object {
        @JvmField
        val CREATOR = GsonParcelable.creator(SecuritiesNotificationResearchGetResponse::class.java)
    }
}

/** The research notifications of single securities, with the link that accepts their terms. */
class SecuritiesNotificationResearchIsinCodeGetResponse(
    val agreementLink: Link? = null,
) : TdeRestResponse(), GsonParcelable {
    companion object {
        @JvmField
        val CREATOR = GsonParcelable.creator(SecuritiesNotificationResearchIsinCodeGetResponse::class.java)
    }
}
