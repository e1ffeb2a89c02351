package se.belleto.calritix.feature.savingsinvestments.securities.news.fragment

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.ActionOnlyNavDirections
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.Item
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.extensions.navigateSafe
import se.belleto.calritix.savingsinvestments.model.MarketDataEntitlements
import se.belleto.calritix.savingsinvestments.model.NewsMode
import se.belleto.calritix.savingsinvestments.viewmodel.EntitlementsViewModel
import se.belleto.calritix.ui.listitems.table.MaxLinesConfig
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakInformationAreaItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSelectionItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.SelectionConfig
import se.belleto.calritix.ui.listitems.SelectionType
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/** The state of the news settings (the sheet and the languages and sources): loading, the bank's refusal, or the choice. */
sealed class SettingsBottomSheetState {
    object Loading : SettingsBottomSheetState()

    data class LoadError(val exception: Exception) : SettingsBottomSheetState()

    /**
     * The customer's entitlements; [newsEnabled] where the bank lists news sources to choose from,
     * [newAvailableNewsSourceWasAdded] where a source came since the customer last saw them.
     */
    data class Idle(
        val newsEnabled: Boolean,
        val entitlements: MarketDataEntitlements,
        val newAvailableNewsSourceWasAdded: Boolean,
    ) : SettingsBottomSheetState()
}

/** What a row of the news settings sheet asks for. */
sealed class NewsSettingsAction {
    data class SelectNewsMode(val newsMode: NewsMode) : NewsSettingsAction()
    object OpenLanguagesAndSources : NewsSettingsAction()
}

/** Follows [viewModel]'s loading; the news settings show the bank's refusals through their own state ([SettingsBottomSheetState.LoadError]). */
fun ManagedFragment.setupStateHandling(
    lifecycleOwner: LifecycleOwner,
    adapter: RecyclerView.Adapter<*>?,
    viewModel: ManagedViewModel,
    fragmentManager: FragmentManager
) {
    viewModel.viewState.observe(lifecycleOwner) { state -> setContentVisible(state != ManagedViewState.Loading) }
}

/** Tells that the news settings could not be loaded or kept ([exception]'s message is the bank's); "Försök igen" calls [retry]. */
fun Fragment.showLoadErrorDialog(exception: Exception, retry: () -> Unit) {
    AlertDialog.Builder(requireContext(), R.style.OakAlertDialogTheme)
        .setTitle(R.string.generic_error_title)
        .setMessage(exception.message)
        .setPositiveButton(R.string.generic_try_again) { _, _ -> retry() }
        .setNegativeButton(R.string.generic_cancel, null)
        .show()
}

/** Asks before every language and source is chosen again, with the latest news. */
fun NewsLanguageAndSourceSettingsFragment.confirmClearNewsSettings() {
    AlertDialog.Builder(requireContext(), R.style.OakAlertDialogTheme)
        .setTitle(R.string.news_restore_settings_title)
        .setMessage(R.string.news_restore_settings_text)
        .setPositiveButton(R.string.generic_restore) { _, _ -> getViewModel().restoreNewsSettings() }
        .setNegativeButton(R.string.generic_cancel, null)
        .show()
}

/** The sheet's rows act on [viewModel]: a news mode is sent to the bank, "Språk och källor" opens the languages and sources. */
fun Fragment.newsSettingsClickHandler(
    viewModel: EntitlementsViewModel,
    settingsBottomSheetState: SettingsBottomSheetState.Idle
): (NewsSettingsAction) -> Unit = { action ->
    when (action) {
        is NewsSettingsAction.SelectNewsMode ->
            if (action.newsMode != settingsBottomSheetState.entitlements.newsMode) viewModel.setNewsMode(action.newsMode)
        NewsSettingsAction.OpenLanguagesAndSources ->
            navigateSafe(ActionOnlyNavDirections(R.id.toNewsLanguageAndSourceSettingsFragment))
    }
}

/** The sheet's rows: the news flow (the latest news or those on the favourites) and the row to the languages and sources. */
fun createNewsIdleBottomSheetItems(
    newsEnabled: Boolean,
    bottomSheetState: SettingsBottomSheetState.Idle,
    handleAction: (NewsSettingsAction) -> Unit
): List<Item<*>> {
    if (!newsEnabled) {
        return listOf(OakHeaderItem(R.string.news_news_flow), OakInformationAreaItem(null, OakText(R.string.news_could_not_load_news_sources)))
    }
    val newsMode = bottomSheetState.entitlements.newsMode
    fun modeItem(mode: NewsMode, icon: Int, title: Int, text: Int, id: String) = OakSelectionItem(
        selectionConfig = SelectionConfig(SelectionType.RIGHT_CHECKBOX, newsMode == mode, checkedListener = { handleAction(NewsSettingsAction.SelectNewsMode(mode)) }),
        leftDrawable = icon,
        firstLineConfig = TextConfig(OakText(title), maxLines = MaxLinesConfig(Int.MAX_VALUE)),
        secondLineConfig = TextConfig(OakText(text), maxLines = MaxLinesConfig(Int.MAX_VALUE)),
        itemId = Objects.hash(id).toLong(),
    )
    return listOf(
        OakHeaderItem(R.string.news_news_flow),
        modeItem(NewsMode.LATEST, R.drawable.oak_ic_calendar, R.string.news_latest, R.string.news_latest_news, "LatestNewsItem"),
        modeItem(NewsMode.FAVORITES, R.drawable.oak_ic_star, R.string.news_favorites, R.string.news_for_favorites, "NewsForFavoritesItem"),
        OakSpaceItem(),
        OakFullBleedDividerItem(),
        OakSpaceItem(),
        OakListItem(
            leftDrawable = R.drawable.oak_ic_settings,
            firstLineConfig = TextConfig(OakText(R.string.news_languages_and_sources), maxLines = MaxLinesConfig(Int.MAX_VALUE)),
            itemId = Objects.hash("SettingsItem").toLong(),
            onItemClick = { handleAction(NewsSettingsAction.OpenLanguagesAndSources) },
        ),
    )
}
