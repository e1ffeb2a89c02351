/*
 * Full-screen dialog for arranging which widgets appear on the start page. onViewCreated sets up
 * the list with a GroupAdapter and drag support through ItemTouchHelper. It then observes
 * editViewModel.viewState with StartPageSettingsObserver, seeds the edit view model from the
 * activity-scoped settings view model's last Success response, and sets up a toolbar with a save
 * menu and a close button. toStartPageSettingsItems turns widget ids into rows and reuses
 * editingItem for the widget currently being edited. The observer, save listener, touch callback
 * and add listener each receive this fragment and work through its internal members.
 */
package se.belleto.calritix.oldstartpage.settings

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.oldstartpage.service.model.tde.WidgetId
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.core.ui.extensions.applyBottomWindowInsets

class StartPageSettingsFragment :
    DialogFragment(R.layout.fragment_startpage_settings)
{

    /**
     * Scoped to the activity, so this view model and its loaded state outlive the dialog.
     */
    internal val settingsViewModel: StartPageSettingsViewModel by activityViewModels { defaultViewModelProviderFactory }

    /**
     * Scoped to this fragment, so edits are held only while the dialog exists.
     */
    val editViewModel: StartPageEditSettingsViewModel by viewModels { defaultViewModelProviderFactory }

    internal val settingsObserver = StartPageSettingsObserver(this)

    /**
     * Stays null until onViewCreated runs.
     */
    internal var loadingIndicator: View? = null
    private val menuListener = StartPageSettingsSaveListener(this)

    internal var recyclerView: RecyclerView? = null

    /**
     * Created lazily on first use. The same instance is attached to the list and passed to each
     * row as onDragStart, so drags started from a row handle go through the helper that is
     * attached to this list.
     */
    private val itemTouchHelper: ItemTouchHelper by lazy {
        ItemTouchHelper(WidgetTouchCallback(this))
    }

    internal val toggleListener = AddButtonClickListener(this)

    internal val onStartPageHeader = OakHeaderItem(OakText(R.string.start_page_settings_on_startpage_header))

    internal val availableHeader = OakHeaderItem(OakText(R.string.start_page_settings_available_header))

    /**
     * Stable ids are set while the adapter is created, before it is attached; RecyclerView refuses
     * that change once the adapter has observers.
     */
    internal val adapter = GroupAdapter<ViewHolder>().apply {
        setHasStableIds(true)
    }

    /**
     * The row currently being edited, which toStartPageSettingsItems reuses so that it is not
     * replaced by a new instance.
     */
    var editingItem: StartPageSettingsItem? = null

    internal fun toStartPageSettingsItems(
            list: List<WidgetId>,
            isAdded: Boolean,
            clickListener: AddButtonClickListener
    ): ArrayList<StartPageSettingsItem> {

        val settingsItems = ArrayList<StartPageSettingsItem>()

        list.forEach {
            // Rows whose id matches editingItem's widgetId reuse that same object, so its current
            // state carries over into the rebuilt list.
            val settingsItem = if (it == editingItem?.let { item -> WidgetId(item.widgetId) }) {
                    editingItem
                } else {
                    // Every other row is built fresh: active is set from isAdded, the title comes
                    // from a fixed mapping of widget ids, and drag start is delegated to
                    // itemTouchHelper.
                    StartPageSettingsItem(
                        text = getString(
                            when (it.id) {
                                "EINVOICE" -> R.string.start_page_editing_einvoices_title
                                "ACCOUNTS" -> R.string.start_page_accounts_title
                                "TRANSACTIONS" -> R.string.start_page_transactions_title
                                "CORPORATE_TRANSACTIONS" -> R.string.start_page_transactions_title
                                "BUDGET" -> R.string.start_page_easy_budgets_no_month_title
                                "ONGOINGCASES" -> R.string.start_page_ongoing_cases_title
                                "NEW_PAYMENT_TRANSFER", "PAYMENT_ITEMS" -> R.string.payment_transfer_title
                                "SMALLPURCHASE" -> R.string.start_page_small_purchase_short_title
                                "DATA_CONSENT" -> R.string.start_page_data_consent_title
                                "CUSTOMER_FEEDBACK" -> R.string.start_page_customer_feedback_title
                                "VIRTUAL_ASSISTANT" -> R.string.start_page_virtual_assistant_title
                                else -> 0
                            }
                        ),
                        active = isAdded,
                        widgetId = it.id ?: "",
                        onClickListener = clickListener,
                        onDragStart = itemTouchHelper::startDrag
                    )
                }
                // settingsItem is typed nullable because editingItem is, so this check keeps the
                // returned list free of nulls.
                if (settingsItem != null) {
                    settingsItems.add(settingsItem)
                }
            }
        return settingsItems
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate, before the dialog is created, so it takes effect.
        setStyle(STYLE_NORMAL, R.style.OakFullScreenDialogStyle)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadingIndicator = view.findViewById(R.id.fragment_startpage_settings_loading_indicator)
        val listView: RecyclerView = view.findViewById(R.id.recycler_view)

        listView.layoutManager =
            LinearLayoutManager(listView.context, RecyclerView.VERTICAL, false)

        // The touch helper is attached before the adapter is set and before any rows exist.
        itemTouchHelper.attachToRecyclerView(listView)
        listView.adapter = adapter

        listView.applyBottomWindowInsets()

        recyclerView = listView
        // Observing with viewLifecycleOwner stops updates when the view is destroyed, even if the
        // fragment itself stays alive.
        editViewModel.viewState.observe(viewLifecycleOwner, settingsObserver)

        // Always update with our already existing values, if any
        (settingsViewModel.viewState.value as? SettingsRequestViewState.Success)?.run {
            // Any other view-state type leaves the edit view model untouched.
            editViewModel.edit(response)
        }

        view.findViewById<Toolbar>(R.id.fragment_startpage_settings_toolbar).apply {
            title = getString(R.string.start_page_settings_title)
            inflateMenu(R.menu.contextualmenu_save_button)
            navigationIcon = ContextCompat.getDrawable(requireContext(), R.drawable.icon_clear)
            navigationContentDescription = getString(R.string.generic_close)
            // The save menu item is handled by menuListener, while the navigation icon below only
            // dismisses the dialog.
            setOnMenuItemClickListener(menuListener)
            setNavigationOnClickListener {
                dismiss()
            }
        }
    }
}
