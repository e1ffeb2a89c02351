/*
 * Shows the property details of the insurance passed in through navigation arguments as a flat
 * list of label and value rows. initContent reads the property and customer from args and builds
 * an ordered list of Groupie groups, using addDetailItem plus a few rows it creates directly. It
 * then pushes the whole list to the adapter in one update. An optional block for other buildings
 * follows the fixed rows, and createItemDecoration drops the divider under the last row.
 */
package se.belleto.calritix.feature.insurance.activity.common

import androidx.navigation.fragment.navArgs
import com.xwray.groupie.Group
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.activity.InsuranceListFragment
import se.belleto.calritix.feature.insurance.view.InsurancesSmallHeaderListItem
import se.belleto.calritix.ui.decorator.OakItemDecoration
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

class InsuranceDetailPropertyFragment : InsuranceListFragment() {

    val args: InsuranceDetailPropertyFragmentArgs by navArgs()

    override fun getScreenName(): String = "se.belleto.calritix.feature.insurance.activity.common.InsuranceDetailPropertyFragment"

    override fun getTitle(): String? = context?.getString(R.string.sni_insurance_detail_home_residential_information)

    override fun initContent() {
        val property = args.insurance.property
        val customer = args.insurance.customer
        // Stays null when there is no customer, so the address row below is shown only for a
        // customer whose isPrivate is explicitly false.
        val isPrivate = customer?.isPrivate
        val context = context

        // Returning here skips adapter.update, so the list keeps its earlier content instead of
        // being cleared.
        if (property == null || context == null) {
            return
        }

        val items = mutableListOf<Group>()
        // Each addDetailItem call gets a label resource, a value, an optional second value and the
        // shared list, so rows appear in the order of the calls.
        addDetailItem(R.string.sni_insurance_detail_home_property_identification, property.propertyIdentification, null, items)

        if (isPrivate == false) {
            addDetailItem(
                R.string.sni_insurance_detail_home_address,
                property.address,
                property.postalAddress,
                items
            )
        }

        items.apply {
            addDetailItem(R.string.sni_insurance_detail_home_living_space, property.getLivingSpace(context), null, this)
            addDetailItem(R.string.sni_insurance_detail_home_non_living_space, property.getNonLivingSpace(context), null, this)
            addDetailItem(R.string.sni_insurance_detail_home_building_year, property.buildingYear, null, this)
            addDetailItem(R.string.spim_insurance_home_number_of_bath_and_shower_rooms, property.numberOfBathrooms, null, this)

            // Comparing with true makes a null flag act like false, so no row is added.
            if (property.hasSeveralMainBuildings == true) {
                addDetailItem(
                    R.string.sni_insurance_detail_home_several_main_buildings,
                    getString(R.string.generic_yes),
                    null,
                    this
                )
            }
        }

        // There are three outcomes: null shows nothing, an empty list shows the header with a
        // single none row, and a non-empty list shows the header with one row per building.
        if (property.otherBuildings != null) {
            // Other/Additional buildings
            context?.apply {
                items.add(
                    InsurancesSmallHeaderListItem(
                        title = OakText(getString(R.string.spim_insurance_home_other_buildings))
                    )
                )

                if (property.otherBuildings!!.size == 0) {
                    items.add(
                        OakListItem(
                            firstLineConfig = TextConfig(
                                OakText(R.string.insurance_none),
                                null
                            )
                        )
                    )
                } else {
                    property.otherBuildings!!.forEach {
                        val listItem = it.getDescription(context)
                        // Buildings without a description are skipped, so if every description is
                        // null only the header remains.
                        if (listItem != null) {
                            items.add(
                                OakListItem(
                                    firstLineConfig = TextConfig(
                                        OakText(listItem),
                                        null
                                    )
                                )
                            )
                        }
                    }
                }
            }
        }

        adapter.update(items)
    }

    /**
     * skipLastDivider keeps a divider from being drawn under the final row, whichever row that
     * turns out to be.
     */
    override fun createItemDecoration(): OakItemDecoration = OakItemDecoration.Builder(requireContext())
        .apply {
            decoration.skipLastDivider = true
        }
        .decoration
}
