/*
 * Shows the data the app keeps on the device, sorted into three consent categories, and a small
 * menu that leads to it. DataInformationViewModel groups one fixed list of storables by category
 * and posts the result as Updated. The fragment observes that LiveData with a
 * DataInformationObserver before it calls load, and buildSection turns a category's list into
 * header-and-copy rows. DataInfoMenuFragment shows two rows, and each one invokes
 * DataInfoMenuNavigationAction with its own kind number.
 */
package se.belleto.calritix.feature.dataconsent

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.navigation.fragment.findNavController
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datastorage.DataConsentCategory
import se.belleto.calritix.core.datastorage.DataConsentConfigs
import se.belleto.calritix.core.datastorage.Storable
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.lib.dataconsentstorage.datastorage.CookieDataConfig
import se.belleto.calritix.lib.dataconsentstorage.datastorage.FavoriteDataConfig
import se.belleto.calritix.lib.dataconsentstorage.datastorage.FirebaseDataConfig
import se.belleto.calritix.lib.dataconsentstorage.datastorage.GlobalSearchDataConfig
import se.belleto.calritix.lib.dataconsentstorage.datastorage.MiscDataConfig
import se.belleto.calritix.lib.dataconsentstorage.datastorage.NotificationRegistryDataConfig
import se.belleto.calritix.lib.dataconsentstorage.datastorage.QuickBalanceDataConfig
import se.belleto.calritix.lib.dataconsentstorage.datastorage.SessionDataConfigs
import se.belleto.calritix.lib.dataconsentstorage.datastorage.TopSectionMessageConfig
import se.belleto.calritix.ui.listitems.OakHeaderCopyItem
import se.belleto.calritix.ui.utils.OakText

/** What the data screens show: the data the app keeps on this device, by consent category. */
sealed interface ViewState

/**
 * Set at the start of load and replaced by Updated in the same call. An observer that is not yet
 * active at that moment receives only the latest value, Updated.
 */
object Loading : ViewState

/** The data kept, by category; [showNoInternetDialog] when it could not all be read. */
data class Updated(val data: DataInformation, val showNoInternetDialog: Boolean = false) : ViewState

/**
 * Each list keeps the order of the storables list. A category with no storables gets an empty
 * list, never null.
 */
data class DataInformation(
    val necessary: List<Storable<*>>,
    val performance: List<Storable<*>>,
    val relevantMarketing: List<Storable<*>>
)

/** Reads which data the app keeps on this device, each with what it is for. */
class DataInformationViewModel : ViewModel() {
    /**
     * Written through value, so load must run on the main thread.
     */
    val viewState = MutableLiveData<ViewState>()

    /**
     * Works synchronously on the fixed in-memory list, with no input and no failure path, so each
     * call yields the same Updated.
     */
    fun load() {
        viewState.value = Loading
        // groupBy keeps the original order within each category. A storable whose category is none
        // of the three read below is not shown.
        val byCategory = storables.groupBy { it.category }
        // showNoInternetDialog stays at its default of false here.
        viewState.value = Updated(
            DataInformation(
                byCategory[DataConsentCategory.NECESSARY].orEmpty(),
                byCategory[DataConsentCategory.PERFORMANCE].orEmpty(),
                byCategory[DataConsentCategory.RELEVANT_MARKETING].orEmpty()
            )
        )
    }

    /**
     * Built once per process and shared by every instance of the view model.
     */
    private companion object {
        /** The data the app keeps on the device. */
        val storables: List<Storable<*>> = listOf(
            DataConsentConfigs.ConsentVersion, DataConsentConfigs.ConsentDate,
            DataConsentConfigs.PerformanceDataEnabled, DataConsentConfigs.RelevantMarketingDataEnabled,
            CookieDataConfig.CookieDataStored, FavoriteDataConfig.FavoriteDataStored,
            FavoriteDataConfig.SixWidgetUpdateTimeStampDataStored, FirebaseDataConfig.FirebasePrefsDataStored,
            FirebaseDataConfig.FirebaseDataBaseDataStored, GlobalSearchDataConfig.GlobalSearchDataStored,
            MiscDataConfig.MiscDataStored, MiscDataConfig.DefaultNotificationDataStored,
            MiscDataConfig.NotificationPrimerDataStored, NotificationRegistryDataConfig.NotificationCenterRegisterDataStored,
            QuickBalanceDataConfig.ShouldDisplayOnboardingStored, QuickBalanceDataConfig.IsSwipeUpEnabledStored,
            QuickBalanceDataConfig.IsShakeEnabledStored, QuickBalanceDataConfig.IsSoundEnabledStored,
            QuickBalanceDataConfig.QuickBalanceSubscriptionIdStored, QuickBalanceDataConfig.QuickTransferSubscriptionIdStored,
            QuickBalanceDataConfig.TopUpSubscriptionIdStored, SessionDataConfigs.SessionDataStored,
            TopSectionMessageConfig.TopSectionMessageStored
        )
    }
}

/** The data the app keeps on this device, by consent category ([DataInformationObserver] draws it). */
class DataInformationFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    /**
     * Set in onViewCreated and cleared in onDestroyView, so the fragment holds no views while it
     * has none.
     */
    var binding: FragmentRecyclerViewWithToolbarBinding? = null
    /**
     * One Section for the fragment's whole life. Each new adapter made in onViewCreated adds this
     * same instance.
     */
    val section = Section()
    private val viewModel by viewModels<DataInformationViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentRecyclerViewWithToolbarBinding.bind(view).apply {
            toolbar.setupToolbar(OakText(R.string.data_information_title)) { findNavController().navigateUp() }
            recyclerView.adapter = GroupAdapter<GroupieViewHolder>().apply { add(section) }
        }
        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed and a new
        // observer is added with each new view.
        viewModel.viewState.observe(viewLifecycleOwner, DataInformationObserver(this))
        // Runs on every view creation, for example when the screen comes back from the back stack,
        // and rebuilds the state each time.
        viewModel.load()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * buildSection needs no fragment instance. Each storable gives exactly one row, title above
     * description, so three storables give three rows.
     */
    companion object {
        /** One row a kind of data: what it is and what it is kept for. */
        fun buildSection(storables: List<Storable<*>>): List<Item<*>> =
            storables.map { OakHeaderCopyItem(OakText(it.title), OakText(it.description)) }
    }
}

/** The data screens' menu: what data is kept, and questions and answers. */
class DataInfoMenuFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // No binding is kept here, because nothing reaches the views after setup.
        FragmentRecyclerViewWithToolbarBinding.bind(view).apply {
            toolbar.setupToolbar(OakText(R.string.data_info_menu_title)) { findNavController().navigateUp() }
            recyclerView.adapter = GroupAdapter<GroupieViewHolder>().apply {
                add(menuItem(R.string.data_information_title, 0))
                add(menuItem(R.string.data_faq_title, 1))
            }
        }
    }

    /**
     * kind chooses the destination: 0 for the data information row, 1 for the questions row. A new
     * DataInfoMenuNavigationAction holding this fragment is created on each click.
     */
    private fun menuItem(title: Int, kind: Int) = se.belleto.calritix.ui.listitems.OakListItem(
        firstLineConfig = se.belleto.calritix.ui.listitems.TextConfig(OakText(title)),
        rightDrawableConfig = se.belleto.calritix.ui.listitems.DrawableConfig(R.drawable.oak_ic_chevron_right),
        onItemClick = { DataInfoMenuNavigationAction(this, kind).invoke() }
    )
}
