/*
 * Serves as one callback object for NewsDetailsFragment, and kind picks its behavior. Kind 0 takes
 * a NewsDetailsViewData and redraws the fragment's views and its content section. Any other kind
 * takes CreationExtras and builds a NewsDetailsViewModel. Both paths read the fragment's args. The
 * rendering path also uses the binding through safe calls, so with no binding only the section
 * list is refreshed. Each emission replaces the whole section content in a single update call.
 */
package se.belleto.calritix.savingsinvestments.fragment

import android.text.Html
import android.view.View
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import com.xwray.groupie.Item
import java.util.Objects
import se.belleto.calritix.core.navigation.SavingsInvestmentsNavigation
import se.belleto.calritix.savingsinvestments.extensions.TickerTableConfig
import se.belleto.calritix.savingsinvestments.extensions.createTickerTableItems
import se.belleto.calritix.savingsinvestments.model.NewsDetailsArgs
import se.belleto.calritix.savingsinvestments.viewmodel.NewsDetailsViewData
import se.belleto.calritix.savingsinvestments.viewmodel.NewsDetailsViewModel
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.ArrowButtonConfig
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakPageStepperItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

/** Callbacks of [NewsDetailsFragment], selected by [kind]. */
class NewsFragmentCallback(val fragment: NewsDetailsFragment, val kind: Int) :
    (Any?) -> Any? {

    /**
     * Casts o to the type the chosen kind expects, so an argument of another type throws
     * ClassCastException. The factory branch returns the view model and the rendering branch
     * returns the result of the section update.
     */
    override fun invoke(o: Any?): Any? {

        return when (kind) {

            0 -> {

                o as NewsDetailsViewData

                // Browsing is offered only for news that is not master news and whose data is
                // browsable. For example, isMasterNews false and browsable true gives VISIBLE,
                // while a master news item stays GONE whatever browsable says.
                fragment.binding?.browseView?.visibility =
                    if (!fragment.args.isMasterNews && o.browsable) View.VISIBLE else View.GONE

                // The listener is set again on every emission, so a click always hands the newest
                // view data to onDropdownSelectorClicked.
                fragment.binding?.dropdownSelector?.setOnClickListener {
                    fragment.onDropdownSelectorClicked(o)
                }

                // The list is rebuilt in full and passed with true, which in Groupie's
                // Section.update turns on move detection while diffing against the previous list.
                fragment.contentSection.let { section ->
                    section.update(
                        buildList<Item<*>> {

                            val securityQuoteResponse = (o.securityQuote)
                            val newsData = o.news
                            val hasPrev = o.hasPrevious
                            val hasNext = o.hasNext

                            // Ticker rows, preceded by a divider, appear only when a quote came
                            // with the data. Tapping a row opens security details with no extras
                            // added.
                            securityQuoteResponse?.let {
                                add(OakFullBleedDividerItem())
                                addAll(
                                    createTickerTableItems(
                                        response = securityQuoteResponse,
                                        tickerTableConfig = TickerTableConfig(
                                            clickListener = { view ->
                                                view.context.startActivity(
                                                    SavingsInvestmentsNavigation.securityDetailsIntent(view.context)
                                                )
                                            },
                                        )
                                    )
                                )
                            }

                            // The stepper appears when at least one direction exists, and each
                            // arrow is enabled on its own. With hasPrev false and hasNext true,
                            // the stepper shows with the back arrow disabled. With both false, it
                            // is left out.
                            val nextAndPreviousPaginationRequired = hasNext || hasPrev

                            if (nextAndPreviousPaginationRequired)
                                add(
                                    OakPageStepperItem(
                                        labelRes = OakText(R.string.news_browse_news),
                                        backButtonConfig = ArrowButtonConfig(
                                            enabled = hasPrev,
                                            onClickListener = {
                                                fragment.viewModel.onBrowseBackwardsClicked()
                                            }
                                        ),
                                        forwardButtonConfig = ArrowButtonConfig(
                                            enabled = hasNext,
                                            onClickListener = {
                                                fragment.viewModel.onBrowseForwardsClicked()
                                            }
                                        ),
                                        id = Objects.hash(
                                            NewsDetailsFragment::class.simpleName,
                                            R.layout.oak_page_stepper_item
                                        ).toLong()
                                    )
                                )

                            // Ids hash the fragment class name with the item's layout resource, so
                            // each item keeps the same id across emissions and the diff can match
                            // it. A null title becomes an empty string.
                            add(
                                OakPageTitleItem(
                                    titleTextConfig = OakText(
                                        newsData.title.orEmpty()
                                    ),
                                    id = Objects.hash(
                                        NewsDetailsFragment::class.simpleName,
                                        R.layout.oak_page_title_layout
                                    ).toLong()
                                )
                            )

                            // Render the HTML tags of the news body as formatted text
                            val htmlText = newsData.body?.run {
                                // fromHtml turns the tags into spans, and trim removes leading and
                                // trailing whitespace from the result. A null body leaves htmlText
                                // null.
                                Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY).trim()
                            }

                            add(
                                OakCopyTextItem(
                                    OakText(htmlText),
                                    id = Objects.hash(
                                        NewsDetailsFragment::class.simpleName,
                                        R.layout.oak_copy_text_layout
                                    ).toLong()
                                )
                            )

                            // The disclaimer link is added only for master news with a URL that is
                            // neither null nor empty. The item does not carry the URL, because the
                            // click is routed to onDisclaimerClicked.
                            if (fragment.args.isMasterNews)
                                fragment.args.disclaimerUrl
                                    ?.takeIf(String::isNotEmpty)
                                    ?.also {
                                        add(
                                            OakLinkItem(
                                                iconPlacement = OakLink.LinkType.EXTERNAL,
                                                labelRes = OakText(R.string.sni_generic_disclaimer_title),
                                                onClickListener = {
                                                    fragment.onDisclaimerClicked()
                                                }
                                            )
                                        )
                                    }

                            // Reads the selector's visibility at the moment the list is built and
                            // adds bottom space only while it is visible.
                            if (fragment.binding?.dropdownSelector?.visibility == View.VISIBLE)
                                add(OakSpaceItem(OakSpacingSize.QUAD))

                        },
                        true
                    )
                }
            }

            else -> with(fragment) {
                // Builds the SavedStateHandle from the extras the view model factory receives.
                val savedStateHandle = (o as CreationExtras).createSavedStateHandle()
                val newsId = args.newsId
                // A master news id is passed only when the args mark this as master news.
                // Otherwise the view model gets null, even if the args hold an id.
                val masterNewsId = if (args.isMasterNews) args.masterNewsId else null
                // Keeps the order of newsList and passes only the ids to the view model, next to
                // the current newsId.
                val newsIds = args.newsList.map(NewsDetailsArgs::newsId)

                return NewsDetailsViewModel(
                    newsId,
                    masterNewsId,
                    savedStateHandle,
                    newsIds
                )
            }
        }
    }
}
