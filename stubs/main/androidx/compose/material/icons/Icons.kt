// Stand-in for androidx.compose.material:material-icons-core, which is not served here: the icon
// holder the app's Compose screens name (Icons.Filled.*), with the icons they call.
package androidx.compose.material.icons

/** The Material icons, grouped by their style. */
object Icons {
    /** The filled style. */
    object Filled
}
