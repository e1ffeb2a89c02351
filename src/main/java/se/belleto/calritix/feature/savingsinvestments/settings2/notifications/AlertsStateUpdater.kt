package se.belleto.calritix.feature.savingsinvestments.settings2.notifications

/** Told when the user taps the edit/done action of the active alerts header. */
typealias AlertsStateUpdater = () -> Unit
