/*
 * Filter screen of the fund search, made of a list of filter rows in a fixed order, a toolbar with
 * a clear action, and a show button that navigates to the fund list. The rows sit in one
 * MainFilterAdapter that is built anew each time the view is created. The clear action replaces
 * the filter values held in the fund list activity-scoped singleton with a default FilterValues
 * and rebinds the whole list, while the show button only navigates.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.filteredsearch

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.ActionOnlyNavDirections
import androidx.recyclerview.widget.RecyclerView
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setupToolbarAction
import se.belleto.calritix.feature.savingsinvestments.funds.filteredsearch.groupie.adapters.MainFilterAdapter
import se.belleto.calritix.feature.savingsinvestments.funds.filteredsearch.groupie.items.CompanyFilterItem
import se.belleto.calritix.feature.savingsinvestments.funds.filteredsearch.groupie.items.FocusFilterItem
import se.belleto.calritix.feature.savingsinvestments.funds.filteredsearch.groupie.items.MainFilterItem
import se.belleto.calritix.feature.savingsinvestments.funds.filteredsearch.groupie.items.RiskAndAdministrationItem
import se.belleto.calritix.feature.savingsinvestments.funds.filteredsearch.groupie.items.TypeFilterItem
import se.belleto.calritix.feature.savingsinvestments.funds.fundlist.model.FilterValues
import se.belleto.calritix.feature.savingsinvestments.funds.fundlist.model.fundListActivityScopedSingleton
import se.belleto.calritix.ui.button.OakButton
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.utils.OakText

class FundFiltersFragment : Fragment(R.layout.fragment_fund_filters) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The toolbar becomes the support action bar only when the host is an AppCompatActivity,
        // and any other host leaves it unattached.
        view.findViewById<Toolbar>(R.id.toolbar).let {
            val activity = activity
            if (activity is AppCompatActivity) {
                activity.setSupportActionBar(it)
            }
        }
        // The action lambda is empty, so only the filter text is passed on.
        setupToolbarAction(OakText(R.string.generic_filter)) {}

        // Without this call onCreateOptionsMenu is not invoked and the clear item never appears.
        setHasOptionsMenu(true)

        view.findViewById<OakButton>(R.id.showButton).setOnClickListener {
            navigateTo(FundFiltersFragmentDirections.toFundList())
        }

        // If the layout has no recycler_view, no adapter is built and no filter rows are shown.
        view.findViewById<RecyclerView>(R.id.recycler_view)?.let { rv ->

            val adapter = MainFilterAdapter().apply {
                add(OakLinkItem(
                    linkType = OakLink.LinkType.HELP,
                    text = OakText(R.string.sni_fund_list_about_fund_offering),
                    onClick = {
                        navigateTo(ActionOnlyNavDirections(R.id.toAboutOurFundOffering))
                    },
                ))
                add(OakSpaceItem(OakSpacingSize.DOUBLE))
                add(MainFilterItem(R.string.sni_fund_list_main_offerring_2))
                add(MainFilterItem(R.string.sni_fund_list_guided_funds))
                add(MainFilterItem(R.string.sni_funds_best_performance_sustainable_funds))

                add(OakSpaceItem(OakSpacingSize.DOUBLE))
                add(OakSubHeaderItem(OakText(R.string.sni_fund_list_type_filter)))
                add(TypeFilterItem())

                add(OakSpaceItem(OakSpacingSize.DOUBLE))
                add(OakSubHeaderItem(OakText(R.string.sni_fund_list_focus_filter)))
                add(FocusFilterItem())

                add(OakSpaceItem(OakSpacingSize.DOUBLE))
                add(OakSubHeaderItem(OakText(R.string.sni_fund_list_fund_company_filter)))
                add(CompanyFilterItem())

                add(OakSpaceItem(OakSpacingSize.DOUBLE))
                add(RiskAndAdministrationItem())
            }

            rv.adapter = adapter
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.main_filter_toolbar, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.actionClear) {
            // Only filterValues is replaced, and the rest of userData is kept. If the singleton
            // lookup returns null, nothing is reset, but the list is still rebound and the item
            // still counts as handled.
            fundListActivityScopedSingleton(context)?.userData?.filterValues = FilterValues()
            view?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter?.notifyDataSetChanged()
            return true
        }
        // Returning false leaves every other menu item to the rest of the menu handling.
        return false
    }
}
