package se.belleto.calritix.core.datamodels

/** A notice about limited service shown on top of a screen. */
data class OperationalMessage(val title: String?, val message: String?)
