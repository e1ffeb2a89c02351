/*
 * Sends one notification's on or off state to the monitor service at the given link, with the push
 * token and address type.
 */
package se.belleto.calritix.general.service.notifications

import se.belleto.calritix.common.service.rest.tde.TdeRestRequest
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.general.model.notifications.AddressType
import se.belleto.calritix.general.model.notifications.SubscriptionStatus

/** Switches one notification on or off, sent to this installation's [pushToken]. */
class MonitorSubscriptionsPutRequest(
    link: Link,
    private val pushToken: String?,
    private val addressType: AddressType,
    private val status: SubscriptionStatus,
) : TdeRestRequest(link) {

    /**
     * The map is built anew on each read, and enums go as their names (e.g. "NOTIFICATION",
     * "RATE_EVENT"); pushToken may be null in it.
     */
    override val body: Any
        get() = mapOf(
            "pushToken" to pushToken,
            "addressType" to addressType.name,
            "type" to status.type.name,
            "subscribed" to status.enabled,
        )
}
