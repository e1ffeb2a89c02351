package se.belleto.calritix.lib.reminders

import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.lib.reminders.model.ReminderState

/**
 * The e-signing of what the customer has left to sign, for a screen that has no signing order of its own: the bank's
 * open agreements of the customer (`v5/signing/edocument/registered`).
 */
fun eSigningLink(state: ReminderState): Link = Link("v5/signing/edocument/registered")
