/*
 * Builds one scrolling settings list for the Engagement Manager and rebuilds it from the values
 * currently held by the settings view model. buildSettingsItems reads the small purchase amount,
 * the income setting and the start day, then passes the whole item list to the adapter, so each
 * build reflects those values at that moment. Row taps go to listener objects that each receive
 * this fragment, and the period radio group decides whether the start day rows are present. The
 * settings view model is created lazily and first touched in onAttach, and the options menu adds a
 * help action that opens a bottom sheet.
 */
package se.belleto.calritix.feature.engagementmanager

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.repository.RepositoryViewModel
import se.belleto.calritix.engagementmanager.service.model.tde.IncomeSetting
import se.belleto.calritix.feature.transactions.category.viewmodel.EMCategoryTreeViewModel
import se.belleto.calritix.feature.transactions.category.viewmodel.EMSettingsViewModel
import se.belleto.calritix.lib.awesomeui.databinding.FragmentRecyclerViewBinding
import se.belleto.calritix.ui.listitems.OakCopyColor
import se.belleto.calritix.ui.listitems.OakCopyTextConfig
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakGlobalRequestLoadingItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPickerItem
import se.belleto.calritix.ui.listitems.OakRadioGroupItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.RadioButtonConfig
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText
import java.util.Objects

/**
 * Shows the Engagement Manager settings: the connected accounts, the small purchase
 * amount and the period (calendar month or income period with a start day).
 */

class EMSettingsFragment : AwesomeFragment() {

    override fun getLayoutResId(): Int = R.layout.fragment_recycler_view
    /**
     * Both view models are created on first access, not when the fragment is constructed. Either
     * may be null, so every use goes through a safe call and falls back to a default value.
     */
    private val categoryTreeViewModel: EMCategoryTreeViewModel? by lazy { createEngagementManagerRepository<EMCategoryTreeViewModel>(this) }
    private val settingsViewModel: EMSettingsViewModel? by lazy { createEngagementManagerRepository<EMSettingsViewModel>(this) }

    private val adapter = GroupAdapter<GroupieViewHolder>()

    private val settingsObserver = Observer<RepositoryViewModel.RepositoryState<String?>> { state ->
        if (state is RepositoryViewModel.RepositoryState.Loading) {
            adapter.add(OakGlobalRequestLoadingItem())
        } else {
            adapter.Y(emptyList())
        }
        buildSettingsItems()
    }

    /**
     * Holds the setting used by the last build. It starts as MONTH and is overwritten at the start
     * of every buildSettingsItems call, and it is reset to MONTH whenever the view model has no
     * value yet.
     */
    private var incomeSetting: IncomeSetting = IncomeSetting.MONTH

    fun getSettingsViewModel(): EMSettingsViewModel? = settingsViewModel

    /**
     * Reads the view model's current LiveData values once instead of observing them, so only
     * calling this again after a value changes updates the screen. Missing values fall back to
     * defaults: MONTH for the period and 25 for the start day. A missing amount leaves
     * smallPurchaseAmount null, and that null goes into the picker's trailing text.
     */
    fun buildSettingsItems() {
        val smallPurchaseAmount = getSettingsViewModel()
            ?.amountLiveData?.value?.let { getString(R.string.generic_amount_format, it.toString()) }
        incomeSetting = getSettingsViewModel()?.incomeSettingLiveData?.value ?: IncomeSetting.MONTH

        // If incomeSetting is neither MONTH nor CUSTOM, both flags are false and neither radio
        // button shows as selected.
        val isMonth = incomeSetting == IncomeSetting.MONTH
        val isCustom = incomeSetting == IncomeSetting.CUSTOM
        val startDay = getSettingsViewModel()?.getStartDay() ?: 25

        adapter.Y(
            mutableListOf<Item<*>>().apply {
                add(OakSpaceItem(OakSpacingSize.DEFAULT))

                add(OakHeaderItem(R.string.engagement_manager_settings_header_accounts))
                // Each divider id combines the divider layout with the string of the header or row
                // above it. That gives the three dividers in this list different ids even though
                // they share one layout.
                add(
                    OakFullBleedDividerItem(
                        Objects.hash(
                            R.layout.oak_full_bleed_divider_item,
                            R.string.engagement_manager_settings_header_accounts
                        ).toLong()
                    )
                )

                // The connected-accounts row gets a stable id from its layout and title string,
                // and its listener receives this fragment to handle the tap.
                add(
                    OakListItem(
                        text = TextConfig(OakText(R.string.engagement_manager_connected_accounts_title), null),
                        viewId = Objects.hash(
                            R.layout.oak_list_item,
                            R.string.engagement_manager_connected_accounts_title
                        ).toLong(),
                        clickListener = BraceletSettingsConnectedAccountsSelectionListener(this@EMSettingsFragment)
                    )
                )
                add(
                    OakFullBleedDividerItem(
                        Objects.hash(
                            R.layout.oak_full_bleed_divider_item,
                            R.string.engagement_manager_connected_accounts_title
                        ).toLong()
                    )
                )

                add(OakSpaceItem(OakSpacingSize.DOUBLE))

                add(OakHeaderItem(R.string.engagement_manager_settings_header_expenses))
                add(
                    OakFullBleedDividerItem(
                        Objects.hash(
                            R.layout.oak_full_bleed_divider_item,
                            R.string.engagement_manager_settings_header_expenses
                        ).toLong()
                    )
                )

                // The title row and the picker below it get separate instances of the same
                // listener type, so tapping either row leads to the same small-purchase selection.
                add(
                    OakListItem(
                        text = TextConfig(OakText(R.string.engagement_manager_base_flex_title), null),
                        clickListener = EMSettingsSmallPurchaseSelectionListener(this@EMSettingsFragment)
                    )
                )
                add(
                    OakPickerItem(
                        trailingText = OakText(smallPurchaseAmount),
                        clickListener = EMSettingsSmallPurchaseSelectionListener(this@EMSettingsFragment),
                        firstBoldMessage = OakText(R.string.engagement_manager_settings_picker_small_purchase_first_line),
                        secondNormalMessage = OakText(R.string.engagement_manager_settings_picker_small_purchase_second_line)
                    )
                )

                add(OakSpaceItem(OakSpacingSize.DOUBLE))

                // The radio group's view id is built from its layout alone, which works because
                // the list holds only one radio group.
                add(OakHeaderItem(R.string.period))
                // Both options share the same click listener and are disabled in read-only mode.
                add(OakRadioGroupItem(
                    radios = listOf(
                        RadioButtonConfig(
                            text = OakText(R.string.engagement_manager_setting_calender_month),
                            isSelected = isMonth,
                            clickListener = RadioSelectionListener(this@EMSettingsFragment),
                            enabled = !isReadOnly(),
                        ),
                        RadioButtonConfig(
                            text = OakText(R.string.engagement_manager_setting_income_period),
                            isSelected = isCustom,
                            clickListener = RadioSelectionListener(this@EMSettingsFragment),
                            enabled = !isReadOnly(),
                        )
                    ),
                    viewId = Objects.hash(R.layout.oak_radio_group_item).toLong()
                ))
                add(OakSpaceItem(OakSpacingSize.DEFAULT))

                // The start day picker and its explanatory text are added only for CUSTOM, so a
                // rebuild after switching to MONTH drops them from the list. The picker listener
                // receives the day being shown, for example 25 when the view model supplies none.
                if (incomeSetting == IncomeSetting.CUSTOM) {
                    add(
                        OakPickerItem(
                            OakText(R.string.engagement_manager_start_day_description),
                            firstBoldMessage = OakText(R.string.engagement_manager_start_day_title),
                            trailingText = OakText(startDay.toString()),
                            clickListener = StartDayPickerListener(this@EMSettingsFragment, startDay)
                        )
                    )
                    add(OakSpaceItem(OakSpacingSize.DEFAULT))
                    add(
                        OakCopyTextItem(
                            text = OakText(R.string.engagement_manager_adjusted_start_day_selection_description),
                            copyTextConfig = OakCopyTextConfig(color = OakCopyColor.BROWN_MEDIUM),
                            viewId = Objects.hash(
                                R.layout.oak_copy_text_layout,
                                R.string.engagement_manager_adjusted_start_day_selection_description
                            ).toLong()
                        )
                    )
                }
            }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request code 15 reloads the category tree. Cancelled
        // results, other request codes and a null view model leave the tree untouched.
        if (requestCode == 15 && resultCode == Activity.RESULT_OK) {
            categoryTreeViewModel?.let {
                it.reload()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This is the first access to the lazy settings view model, so it is created here and
        // asked to refresh before any view exists.
        getSettingsViewModel()?.refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getNavigationHandlerActivity()?.setToolbarTitle(R.string.settings_title)
        // The adapter is attached to the vertical list before the first build, so the items show
        // as soon as they are set.
        FragmentRecyclerViewBinding.bind(view).recyclerView.apply {
            layoutManager = LinearLayoutManager(this@EMSettingsFragment.context)
            adapter = this@EMSettingsFragment.adapter
        }

        // The first build uses whatever values the view model already holds, which are the
        // defaults if it holds none yet.
        buildSettingsItems()

        // Registering with viewLifecycleOwner and RESUMED shows the menu only while the view is
        // resumed and removes it when the view is destroyed. Because of this, recreating the view
        // does not stack duplicate menus.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.settings, menu)
            }

            // Returns true only for the help item, which marks that item as handled. If the
            // activity is already gone, return@also skips showing the sheet, but the result is
            // still true.
            override fun onMenuItemSelected(menuItem: MenuItem): Boolean =
                (menuItem.itemId == R.id.action_help).also {
                    if (it) {
                        OverviewHelpBottomSheetFragment()
                            .show(activity?.supportFragmentManager ?: return@also, "OverviewHelpBottomSheetFragment")
                    }
                }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    companion object
}
