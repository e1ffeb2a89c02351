package androidx.camera.core.streamsharing

import android.view.MenuItem
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.salesandservices.OptionsListFragment
import se.belleto.calritix.feature.salesandservices.viewmodel.AccountSelection

/**
 * Menu item clicks of the app's screens, by [kind] on [target] with [argument]:
 * 15: the Done of the multiple account pick list ([OptionsListFragment], [AccountSelection]) sends
 * the picked accounts back as its result and closes it.
 */
class c_2(
    private val kind: Int,
    private val target: Any,
    private val argument: Any?
) : PopupMenu.OnMenuItemClickListener, Toolbar.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean =
        when (kind) {
            15 -> {
                val fragment = target as OptionsListFragment
                val selection = argument as AccountSelection?
                if (item.itemId == R.id.menu_done) {
                    fragment.parentFragmentManager.setFragmentResult(
                        "optionsListDialogId",
                        bundleOf(
                            "argAccounts" to ArrayList(fragment.viewModel.accounts.filter { it.isSelected }),
                            "argItem" to selection?.question
                        )
                    )
                    fragment.dismiss()
                    true
                } else {
                    false
                }
            }
            else -> false
        }
}
