package listeners

/** A link's tap: runs [action]. */
class LinkActionListener(private val action: () -> Unit) : () -> Unit {
    override fun invoke() = action()
}
