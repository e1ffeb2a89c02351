package se.belleto.calritix.oldstartpage.settings

import se.belleto.calritix.oldstartpage.service.model.tde.WidgetId

/** The swidgets on the start page ([widgets], in order) and every one the customer may choose. */
data class StartPageSettings(val widgets: List<WidgetId>, val allWidgets: List<WidgetId>)

sealed class SettingsRequestViewState {
    object Loading : SettingsRequestViewState()
    data class Success(val response: StartPageSettings) : SettingsRequestViewState()
}

sealed class EditSettingsViewState {
    object Loading : EditSettingsViewState()

    /** The lists being edited: [enabled] in page order, [disabled] the rest. */
    data class Updated(val enabled: List<WidgetId>, val disabled: List<WidgetId>) : EditSettingsViewState()

    data class Success(val enabledWidgets: StartPageSettings) : EditSettingsViewState()

    data class Error(
        val generalError: Any?,
        val handled: Boolean,
    ) : EditSettingsViewState()
}
