package se.belleto.calritix.oldstartpage.settings

/** The add / remove button of a settings row: moves its swidget onto the start page or off it. */
internal class AddButtonClickListener(
    private val fragment: StartPageSettingsFragment
) : (StartPageSettingsItem) -> Unit {
    override fun invoke(item: StartPageSettingsItem) {
        fragment.editViewModel.toggle(item.widgetId)
    }
}
