package se.belleto.calritix.swidgets

/** Where a swidget's load stands. */
sealed class ViewState {
    object Loading : ViewState()
    object Loaded : ViewState()
    object Failed : ViewState()
}
