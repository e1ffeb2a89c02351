package se.belleto.calritix.general.model.notifications

/** A subscription of [type] switched on or off. */
data class SubscriptionStatus(
    @JvmField val enabled: Boolean,
    @JvmField val type: Subscription.Type,
)
