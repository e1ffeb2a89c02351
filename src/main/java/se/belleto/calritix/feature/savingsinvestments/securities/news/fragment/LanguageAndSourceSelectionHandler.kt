/*
 * Turns market-data entitlements into the checkbox rows of the news settings screen, and flips one
 * language or news source when the user toggles it. LanguageAndSourceSelectionHandler rebuilds
 * both sections from scratch on every call, with a header item at the top of each section. The two
 * toggle handlers read the entitlements currently held by the fragment's view model LiveData. Each
 * builds a copy with one entry's isSelected inverted, stores the copy in
 * SavingsInvestmentsLibMobileBankSession, and assigns the same object back to the LiveData so its
 * observers receive it.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.news.fragment

import com.xwray.groupie.Item
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.securities.details.sections.NewsItemClickListener
import se.belleto.calritix.feature.savingsinvestments.securities.news.sections.LanguagesSection
import se.belleto.calritix.savingsinvestments.extensions.getFlagResource
import se.belleto.calritix.savingsinvestments.model.MarketDataEntitlements
import se.belleto.calritix.savingsinvestments.session.SavingsInvestmentsLibMobileBankSession
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakInformationAreaItem
import se.belleto.calritix.ui.listitems.OakSelectionItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.SelectionConfig
import se.belleto.calritix.ui.listitems.SelectionType
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.table.MaxLinesConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * Implements the function type so it can be handed over wherever a (MarketDataEntitlements?) ->
 * Unit callback is expected.
 */
class LanguageAndSourceSelectionHandler(
    private val settingsFragment: NewsLanguageAndSourceSettingsFragment
) : (MarketDataEntitlements?) -> Unit {
    override fun invoke(entitlements: MarketDataEntitlements?) {
        // Null entitlements update nothing, so both sections keep whatever rows they last showed.
        entitlements?.let {
            // Languages
            settingsFragment.languagesSection.update(
                it.languages.map { language ->
                    OakSelectionItem(
                        flag = getFlagResource(language.countryCode, null),
                        rightText = TextConfig(
                            text = OakText(language.name),
                            maxLines = null
                        ),
                        selectionConfig = SelectionConfig(
                            selectionType = SelectionType.RIGHT_CHECKBOX,
                            selected = language.isSelected,
                            clickListener = NewsItemClickListener(2, settingsFragment.languagesSection, language),
                        ),
                        stableId = Objects.hash(LanguagesSection::class.simpleName, language.code).toLong(),
                    )
                }.run {
                    // Builds the section as the header followed by the mapped rows. Inside apply,
                    // this@run still refers to the mapped row list. An empty language list
                    // therefore yields just the header.
                    val items = mutableListOf<Item<*>>()
                    items.apply {
                        add(OakHeaderItem(R.string.news_languages))
                        addAll(this@run)
                    }
                },
                true
            )

            // News sources
            val sources = it.newsSources
            // Unlike languages, an empty source list gets no header: it shows a spacer plus a
            // could-not-load message instead.
            settingsFragment.newsSourcesSection.update(
                if (sources.isEmpty()) {
                    listOf(
                        OakSpaceItem(),
                        OakInformationAreaItem(
                            null,
                            OakText(R.string.news_could_not_load_news_sources),
                        )
                    )
                } else {
                    // Source names may wrap without limit (MaxLinesConfig(Int.MAX_VALUE)), whereas
                    // language rows pass null. The stable id hashes only the source id.
                    sources.map { source ->
                        OakSelectionItem(
                            rightText = TextConfig(
                                text = OakText(source.name),
                                maxLines = MaxLinesConfig(Int.MAX_VALUE)
                            ),
                            selectionConfig = SelectionConfig(
                                selectionType = SelectionType.RIGHT_CHECKBOX,
                                selected = source.isSelected,
                                clickListener = NewsItemClickListener(3, settingsFragment.newsSourcesSection, source),
                            ),
                            stableId = Objects.hash(source.id).toLong(),
                        )
                    }.run {
                        val items = mutableListOf<Item<*>>()
                        items.apply {
                            add(OakHeaderItem(R.string.news_news_sources))
                            addAll(this@run)
                        }
                    }
                },
                true
            )
        }
    }
}

/**
 * Inverts isSelected on every language whose code equals the argument and leaves the others
 * unchanged. For example, with sv selected and en unselected, invoking it with "en" leaves both
 * selected. If the LiveData holds no value, nothing happens. An unknown code still reassigns an
 * unchanged copy, which notifies observers.
 */
class LanguageToggleHandler(
    private val settingsFragment: NewsLanguageAndSourceSettingsFragment
) : (String) -> Unit {
    override fun invoke(languageCode: String) {
        val liveData = settingsFragment.viewModel.marketDataEntitlements
        val entitlements = liveData.value
        if (entitlements != null) {
            // The session is written first and the LiveData is then set from it, so both hold the
            // same instance.
            SavingsInvestmentsLibMobileBankSession.marketDataEntitlements = entitlements.copy(
                languages = entitlements.languages.map { language ->
                    language.copy(
                        isSelected = if (language.code != languageCode) language.isSelected else !language.isSelected
                    )
                }
            )
            // Assigning value notifies observers synchronously, so this must run on the main
            // thread.
            liveData.value = SavingsInvestmentsLibMobileBankSession.marketDataEntitlements
        }
    }
}

/**
 * Behaves like LanguageToggleHandler, but matches news sources by id and writes newsSources.
 */
class NewsSourceToggleHandler(
    private val settingsFragment: NewsLanguageAndSourceSettingsFragment
) : (String) -> Unit {
    override fun invoke(newsSourceId: String) {
        val liveData = settingsFragment.viewModel.marketDataEntitlements
        val entitlements = liveData.value
        if (entitlements != null) {
            SavingsInvestmentsLibMobileBankSession.marketDataEntitlements = entitlements.copy(
                newsSources = entitlements.newsSources.map { source ->
                    source.copy(
                        isSelected = if (source.id != newsSourceId) source.isSelected else !source.isSelected
                    )
                }
            )
            liveData.value = SavingsInvestmentsLibMobileBankSession.marketDataEntitlements
        }
    }
}
