package se.belleto.calritix.oldstartpage.service.model.tde

/** The key of one swidget in the start page settings, e.g. "ACCOUNTS". */
data class WidgetId(val id: String?)
