package se.belleto.calritix.savingsinvestments.service

/** What the savings screens keep for the rest of the app's run. */
object SessionService {

    /** How the performance graph is drawn; its settings sheet changes them. */
    class GraphSettings(
        var showGrid: Boolean = true,
        var useSoftLines: Boolean = true,
        var showFilledArea: Boolean = true,
    )

    val graphSettings = GraphSettings()
}
