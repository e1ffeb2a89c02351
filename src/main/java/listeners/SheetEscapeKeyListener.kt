package listeners

import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView

/**
 * Keys on a sheet's list ([kind] 2, the direct debits' status sheet): Escape closes [sheet], as back does; other
 * keys go on to [list].
 */
class SheetEscapeKeyListener(
    private val list: RecyclerView,
    private val sheet: DialogFragment,
    private val kind: Int,
) : View.OnKeyListener {
    override fun onKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
        if (kind == 2 && keyCode == KeyEvent.KEYCODE_ESCAPE && event.action == KeyEvent.ACTION_UP && list.isAttachedToWindow) {
            sheet.dismiss()
            return true
        }
        return false
    }
}
