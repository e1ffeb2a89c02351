package links

import androidx.fragment.app.Fragment

/**
 * A link of the secure-your-income advice page ([index] 0: about the unemployment insurance, 1: finding one's
 * unemployment fund). Both lead to web pages outside the bank, and, as the
 * advisory's other links to such pages, they open nothing.
 */
class IncomeLinkCallback(private val fragment: Fragment, private val index: Int) : () -> Unit {
    override fun invoke() = Unit
}
