package se.belleto.calritix.feature.dobminor.udf.ui.state

/** What the user does on the register-your-child screens, dispatched to the flow's view model. */
sealed class DobMinorAction {
    data class Navigate(val destination: NavigationDestination) : DobMinorAction()
}

/** Where a [DobMinorAction.Navigate] goes. */
sealed class NavigationDestination {
    /** Back from the screen shown. */
    object Back : NavigationDestination()

    /** The entry of the child's personal identity number, where the child is retrieved. */
    object RetrieveChildPage : NavigationDestination()

    /** A page of the bank's web site, opened in the browser. */
    data class ExternalLink(val url: String) : NavigationDestination()
}

/** A one-off effect for the screen shown to carry out. */
sealed class DobMinorEffect {
    data class NavigateTo(val destination: NavigationDestination) : DobMinorEffect()
}
