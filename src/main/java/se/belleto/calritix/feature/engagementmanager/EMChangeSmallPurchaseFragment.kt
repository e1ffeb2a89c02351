/*
 * Shows a fixed list of amounts as radio-button rows, preselects the limit passed in the
 * navigation arguments, and saves each newly tapped amount through the settings view model.
 * onAttach hides the action bar and starts a settings load. onViewCreated binds the view, observes
 * navigation and loading state, builds the rows and scrolls so the selected row sits near
 * mid-screen. When the view model reports SettingsLoaded, the block given to doOnNavigateBack puts
 * the loaded settings on the previous back-stack entry under "settings" before popping. onDetach
 * shows the action bar again.
 */
package se.belleto.calritix.feature.engagementmanager

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.databinding.RecyclerViewWithToolbarBinding
import se.belleto.calritix.feature.transactions.category.viewmodel.EMSettingsViewModel
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

class EMChangeSmallPurchaseFragment: AwesomeFragment() {
    override fun getLayoutResId(): Int = R.layout.recycler_view_with_toolbar

    private var binding: RecyclerViewWithToolbarBinding? = null

    private val args: EMChangeSmallPurchaseFragmentArgs by navArgs()

    /**
     * Rows appear in this array's order, from largest to smallest, so the list index of an amount
     * is also its row index.
     */
    private val amounts by lazy {
        intArrayOf(500, 250, 150, 100, 0)
    }

    /**
     * -1 marks "not yet taken from the arguments"; the field outlives view recreation, so an
     * amount picked earlier is kept instead of being reset to args.limit.
     */
    private var selectedAmount: Int = -1

    private val adapter = GroupAdapter<GroupieViewHolder>()

    private val settingsViewModel by lazy { getViewModel(EMSettingsViewModel::class.java) }

    /**
     * Rebuilds every row from the current selectedAmount, hands the list to adapter.update and
     * returns the adapter position of the checked row; each click sets selectedAmount and calls
     * this again so only the tapped row shows as checked.
     */
    fun buildAmountItems(): Int {
        val items = amounts.map { amount ->
            OakListItem(
                    leftDrawable = when (selectedAmount == amount) {
                        true -> R.drawable.oak_ic_radio_button_checked
                        false -> R.drawable.oak_ic_radio_button_unchecked
                    },
                    firstLineConfig = TextConfig(OakText(resources.getString(R.string.generic_amount_format, amount.toString())), null),
                    onItemClick = {
                        selectedAmount = amount
                        buildAmountItems()
                        settingsViewModel?.saveSmallPurchaseLimit(amount)
                    }
            )
        }

        // Finds the row of the current amount by its index in amounts, e.g. a limit of 150 gives
        // index 2.
        var selectedPosition = amounts.indexOfFirst { it == selectedAmount }
        val selectedItem = items[selectedPosition]
        adapter.update(items)
        return adapter.getAdapterPosition(selectedItem)
    }

    /**
     * Only SettingsLoaded is handled; the close button and back navigation then return the saved
     * settings to the screen below.
     */
    private val navigationListener = Observer<EMSettingsViewModel.NavigationEvent> {
        when (it) {
            is EMSettingsViewModel.NavigationEvent.SettingsLoaded -> {
                doOnNavigateBack {
                    findNavController().previousBackStackEntry?.savedStateHandle?.set("settings", it.settings)
                    findNavController().popBackStack()
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (activity as? AppCompatActivity)?.supportActionBar?.hide()
        // Loading starts before any view exists; the observers added in onViewCreated pick up the
        // result.
        settingsViewModel?.load()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDetach() {
        (activity as? AppCompatActivity)?.supportActionBar?.show()
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = RecyclerViewWithToolbarBinding.bind(view)
        // Both observers are bound to viewLifecycleOwner, so they stop when the view is destroyed.
        settingsViewModel?.navigationData?.observe(viewLifecycleOwner, navigationListener)
        settingsViewModel?.viewState?.observe(viewLifecycleOwner) { setLoading(it == ManagedViewState.Loading) }

        if (selectedAmount < 0) {
            selectedAmount = args.limit
        }

        val centerPosition = buildAmountItems()
        val layoutManager = LinearLayoutManager(view.context)
        val windowManager = view.context.getSystemService(WindowManager::class.java)
        val screenRect = Rect()

        binding?.recyclerView?.layoutManager = layoutManager
        binding?.recyclerView?.adapter = adapter
        // Offset by half the screen height so the selected amount is shown near the middle
        windowManager.defaultDisplay.getRectSize(screenRect)
        // With a 2000 px tall screen the selected row is placed 1000 px below the list's top edge.
        layoutManager.scrollToPositionWithOffset(centerPosition, screenRect.height() / 2)
        (binding?.recyclerView?.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

        binding?.toolbar?.apply {
            setTitle(R.string.engagement_manager_small_purchase_change_title)
            setNavigationIcon(R.drawable.oak_ic_close)
            setNavigationOnClickListener { navigateBack() }
            setNavigationContentDescription(R.string.generic_close)
        }
    }

    /**
     * Driven by the viewState observer: visible only while the state is Loading, hidden for every
     * other state.
     */
    fun setLoading(isLoading: Boolean) {
        (binding?.loadingIndicator)?.visibility = if (isLoading) View.VISIBLE else View.GONE
    }
}
