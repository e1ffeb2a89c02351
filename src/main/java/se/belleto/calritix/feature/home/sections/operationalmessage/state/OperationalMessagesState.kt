package se.belleto.calritix.feature.home.sections.operationalmessage.state

import se.belleto.calritix.core.datamodels.OperationalMessage

/** The bank's operational messages on top of the home screen. */
data class OperationalMessagesState(val messages: List<OperationalMessage> = emptyList())
