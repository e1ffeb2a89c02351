/*
 * Shows a settings menu for a corporate customer as a list and passes taps to the hosting
 * activity. The menu items arrive in the arguments and are written back to the saved state under
 * the same key, so onCreate reads them the same way after recreation. onViewCreated turns them
 * into list rows followed by a version line. The host must implement SettingsCorporateListener, or
 * onAttach throws.
 */
package se.belleto.calritix.settings

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.runtime.util.VersionUtil
import se.belleto.calritix.general.model.MenuListItem
import se.belleto.calritix.oldstartpage.BundleCompat
import se.belleto.calritix.ui.decorator.OakItemDecoration
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.table.MaxLinesConfig
import se.belleto.calritix.ui.text.OakPageTitle
import se.belleto.calritix.ui.utils.OakText

class SettingsCorporateFragment : AwesomeFragment() {

    private var headerText: OakPageTitle? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Null when neither the arguments nor the saved state carry the list; the screen then shows
     * only the version line.
     */
    private var menuItems: ArrayList<MenuListItem>? = null
    private var section: Section? = null

    fun getScreenName(): String =
        "se.belleto.calritix.settings.SettingsCorporateFragment"

    override fun bindViews(view: View) {
        headerText = view.findViewById(R.id.settings_header_text)
        recyclerView = view.findViewById(R.id.settings_recycler_view)
    }

    override fun getLayoutResId(): Int = R.layout.fragment_settings_corporate_recycler_view

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Checking at attach time surfaces a wrong host early rather than at the first tap, where
        // the activity is cast to the same interface.
        if (context !is SettingsCorporateListener) {
            throw ClassCastException("$context must implement SettingsCorporateListener.")
        }
    }

    interface SettingsCorporateListener {
        fun onMenuItemSelected(item: MenuListItem)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host hands the menu in the arguments, under the key the state is saved with.
        val state = savedInstanceState ?: arguments
        if (state != null) {
            // Saved state takes priority over arguments, so a restored fragment uses the list it
            // last saved.
            menuItems = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                BundleCompat.getSavedItems(state)
            } else {
                state.getParcelableArrayList(
                    SAVED_ITEMS
                )
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Writing the list back keeps it across recreation; a null list is stored as null and
        // restores as null.
        outState.putParcelableArrayList(SAVED_ITEMS, menuItems)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        headerText?.visibility = View.VISIBLE

        section = Section().apply {
            update(buildMenuItems(menuItems))
        }

        // A new adapter is built on each view creation, holding one section that contains every
        // row.
        GroupAdapter<GroupieViewHolder>().apply {
            section?.let { this.add(it) }

            recyclerView?.run {
                addItemDecoration(OakItemDecoration.Builder(context).addLayout(R.layout.oak_list_item).build())
                adapter = this@apply
                isFocusable = false
                isClickable = false
            }
        }
    }

    fun buildMenuItems(
        menuItems: ArrayList<MenuListItem>?,
    ): List<Group> = buildList {
        // Each row shows its title and header text with no line limit, since a limit of
        // Int.MAX_VALUE lines never truncates. The row id comes from Objects.hash(item), which for
        // a single argument is 31 plus the item's hashCode, so items with equal hash codes share
        // an id.
        menuItems?.forEach { item ->
            add(
                OakListItem(
                    firstLineConfig = TextConfig(
                        OakText(item.titleRes),
                        maxLines = MaxLinesConfig(Int.MAX_VALUE)
                    ),
                    secondLineConfig = TextConfig(
                        OakText(item.headerRes),
                        maxLines = MaxLinesConfig(Int.MAX_VALUE)
                    ),
                    itemId = Objects.hash(item).toLong(),
                    onItemClick = {
                        (requireActivity() as SettingsCorporateListener).onMenuItemSelected(item)
                    }
                )
            )
        }

        // The !! throws a NullPointerException if the application context has not been set yet.
        val appContext = ApplicationContext.context!!
        AppConfigStore.getConfig()
        val versionToDisplay = appContext.getString(
            R.string.generic_version_label,
            VersionUtil.getVersionName(false)
        )
        // The version line is always added last, after every menu row, even when the menu is
        // empty.
        add(OakSubHeaderItem(OakText(versionToDisplay)))
    }

    companion object {
        private const val SAVED_ITEMS = "savedItems"
    }
}
