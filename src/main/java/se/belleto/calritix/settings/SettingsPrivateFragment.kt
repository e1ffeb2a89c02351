package se.belleto.calritix.settings

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.general.model.MenuListItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/** The private customer's settings menu ([PrivateSettingsMenuFactory]); a chosen entry goes to the host. */
class SettingsPrivateFragment : AwesomeFragment() {

    /** The host activity opens the screen of the chosen entry. */
    interface SettingsPrivateListener {
        fun onMenuItemSelected(item: MenuListItem)
    }

    private val section = Section()

    override fun getLayoutResId(): Int = R.layout.fragment_settings_corporate_recycler_view

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context !is SettingsPrivateListener) {
            throw ClassCastException("$context must implement SettingsPrivateListener.")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.settings_header_text).visibility = View.VISIBLE
        view.findViewById<RecyclerView>(R.id.settings_recycler_view).adapter =
            GroupAdapter<GroupieViewHolder>().apply { add(section) }
    }

    /** The entries depend on the session's links and flags, so the menu is built again each time it shows. */
    override fun onResume() {
        super.onResume()
        section.update(
            PrivateSettingsMenuFactory().createMenu().map { item ->
                OakListItem(
                    firstLineConfig = TextConfig(OakText(item.titleRes)),
                    secondLineConfig = if (item.headerRes != 0) TextConfig(OakText(item.headerRes)) else null,
                    itemId = item.id.toLong(),
                    onItemClick = { (activity as? SettingsPrivateListener)?.onMenuItemSelected(item) }
                )
            }
        )
    }
}
