package se.belleto.calritix.oldstartpage.settings

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import se.belleto.calritix.core.datastorage.set
import se.belleto.calritix.oldstartpage.service.model.tde.WidgetId

/** The start page settings while the customer edits them: on the page ([activeSettings]) or not. */
class StartPageEditSettingsViewModel : ViewModel() {

    val viewState = MutableLiveData<EditSettingsViewState>()

    val activeSettings = mutableListOf<WidgetId>()

    val inactiveSettings = mutableListOf<WidgetId>()

    /** Starts editing [settings]. */
    fun edit(settings: StartPageSettings) {
        activeSettings.clear()
        activeSettings.addAll(settings.widgets)
        inactiveSettings.clear()
        inactiveSettings.addAll(settings.allWidgets - settings.widgets.toSet())
        publish()
    }

    /** Moves the swidget [widgetId] onto the page (last) or off it. */
    fun toggle(widgetId: String) {
        val widget = WidgetId(widgetId)
        if (activeSettings.remove(widget)) {
            inactiveSettings.add(widget)
        } else if (inactiveSettings.remove(widget)) {
            activeSettings.add(widget)
        }
        publish()
    }

    /** Moves the swidget at [from] of the page's order to [to]. */
    fun move(from: Int, to: Int) {
        activeSettings.add(to, activeSettings.removeAt(from))
        publish()
    }

    /** Keeps [active] as the start page's swidgets, in this order. */
    fun saveStartPageSettings(active: List<WidgetId>, inactive: List<WidgetId>) {
        viewState.value = EditSettingsViewState.Loading
        StartPageSettingsConfigs.EnabledWidgets.set(active.mapNotNull { it.id }.joinToString(","))
        viewState.value = EditSettingsViewState.Success(StartPageSettings(active.toList(), active + inactive))
    }

    private fun publish() {
        viewState.value = EditSettingsViewState.Updated(activeSettings.toList(), inactiveSettings.toList())
    }
}
