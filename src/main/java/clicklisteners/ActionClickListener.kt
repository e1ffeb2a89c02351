package clicklisteners

import android.view.View

/** Taps on an action card, by [kind]: 8 = its button, 9 = the card itself; both run [action]. */
class ActionClickListener(private val kind: Int, private val action: () -> Unit) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            8, 9 -> action()
        }
    }
}
