package se.belleto.calritix.general.service.notifications

import se.belleto.calritix.common.service.rest.tde.GsonParcelable
import se.belleto.calritix.common.service.rest.tde.TdeRestResponse
import se.belleto.calritix.general.model.notifications.Subscription

/**
 * The customer's notifications as the monitor service lists them, and the general agreement that
 * switching one on needs ([agreementAccepted], its [agreementText]).
 */
class MonitorSubscriptionsGetResponse(
    val subscriptions: List<Subscription> = emptyList(),
    private val agreementAccepted: Boolean = false,
    val agreementText: String? = null,
) : TdeRestResponse(), GsonParcelable {

    fun isSubscribed(type: Subscription.Type): Boolean = subscriptions.any { it.type == type && it.subscribed }

    fun isAvailable(type: Subscription.Type): Boolean = subscriptions.any { it.type == type && it.available }

    fun isAgreementAccepted(): Boolean = agreementAccepted

    companion object {
        @JvmField
        val CREATOR = GsonParcelable.creator(MonitorSubscriptionsGetResponse::class.java)
    }
}
