package toolbaractions

import androidx.fragment.app.Fragment

/** A screen's toolbar navigation taps, by [kind]: 1 = leave the screen, as Back does. */
class ToolbarBackClickListener(private val host: Fragment, private val kind: Int) : () -> Unit {

    override fun invoke() {
        when (kind) {
            1 -> host.activity?.onBackPressedDispatcher?.onBackPressed()
        }
    }
}
