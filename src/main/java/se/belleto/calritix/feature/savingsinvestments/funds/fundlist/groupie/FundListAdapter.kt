/*
 * Builds the fund list screen's groupie adapter. It holds three public sections that start empty,
 * a page title section, the search-and-filter section, the table header and the fund rows. The
 * order of the add calls sets the screen order: top, middle, title, bottom, search, header, table.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.fundlist.groupie

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Section
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.funds.fundlist.model.FundListRequestCache
import se.belleto.calritix.feature.savingsinvestments.funds.fundlist.model.FundListUserData
import se.belleto.calritix.feature.savingsinvestments.tde.model.fund.marketinfo.funds.Fund
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.table.ColumnConfig
import se.belleto.calritix.ui.listitems.table.OakTableHeaderItem
import se.belleto.calritix.ui.listitems.table.TableRowConfig
import se.belleto.calritix.ui.utils.OakText

class FundListAdapter(
    userData: FundListUserData,
    cache: FundListRequestCache?,
    pageTitle: OakText?,
    onItemClick: (Fund) -> Unit,
    onFilterChange: (Any?, Any?) -> Unit,
    onSearchTextChange: () -> Unit
) : GroupAdapter<ViewHolder>() {

    /**
     * These three sections are created empty and exposed so that outside code can fill them. Only
     * the middle one comes after top and before the title, and the bottom one comes after the
     * title. This class never adds items to them.
     */
    val topSection: Section
    val middleSection: Section
    val bottomSection : Section

    init {
        topSection = Section()
        middleSection = Section()
        bottomSection = Section()

        // Added whether or not a title is given. It stays empty when pageTitle is null.
        val pageTitleSection = Section()
        val search = SearchAndFilterSection(userData, onSearchTextChange)
        val listSection = FundsHeaderSection()

        // The header columns must stay in the same order as the row columns built in FundsSection:
        // three-month change, five-year change, ongoing charges, risk class.
        listSection.apply {
            add(OakSpaceItem(OakSpacingSize.DOUBLE))
            add(
                OakTableHeaderItem(
                    TableRowConfig(
                        listOf(
                            ColumnConfig(
                                text = OakText(R.string.sni_fund_list_fund_three_months_percent)
                            ),
                            ColumnConfig(
                                text = OakText(R.string.sni_generic_label_five_years_change)
                            ),
                            ColumnConfig(
                                text = OakText(R.string.sni_fund_list_ongoing_charges_percent)
                            ),
                            ColumnConfig(
                                text = OakText(R.string.sni_fund_list_fund_risk_class)
                            )
                        )
                    )
                )
            )
        }

        // FundsSection registers its observers in its constructor, so the table starts reacting to
        // data as soon as the adapter is created.
        val table = FundsSection(userData, cache, onItemClick, onFilterChange)

        add(topSection)
        add(middleSection)
        add(pageTitleSection)
        add(bottomSection)

        pageTitle?.also {
            pageTitleSection.add(OakPageTitleItem(it))
        }

        add(search)
        add(listSection)
        add(table)
    }
}
