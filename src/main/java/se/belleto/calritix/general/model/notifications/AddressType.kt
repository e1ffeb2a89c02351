package se.belleto.calritix.general.model.notifications

/** Where the bank sends a notification: as a push notification to the app. */
enum class AddressType { NOTIFICATION }
