/*
 * Lists customer details from the insurance navigation argument as detail rows without dividers.
 * Name and customer number come first; street and postal address follow only for customers not
 * flagged as private. Nothing is shown when the customer is null.
 */
package se.belleto.calritix.feature.insurance.activity.common

import androidx.navigation.fragment.navArgs
import com.xwray.groupie.Item
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.activity.InsuranceListFragment

class InsuranceDetailCustomerFragment : InsuranceListFragment() {

    private val navArgs by navArgs<InsuranceDetailCustomerFragmentArgs>()

    override fun getFragmentName(): String =
            "se.belleto.calritix.feature.insurance.activity.common.InsuranceDetailCustomerFragment"

    override fun getTitle(): String? = context?.getString(R.string.sni_insurance_detail_customer_details)

    /**
     * Turns the base class's row dividers off for this screen.
     */
    override val isDividerEnabled: Boolean
        get() = false

    override fun initContent() {
        val customerDetails = navArgs.insurance.customer()
        // A nullable Boolean that is also null when the customer is. The address rows check it
        // against false, so a null flag hides them just as a private customer does.
        val isPrivate = navArgs.insurance.customer()?.isPrivateCustomer()
        if (customerDetails == null) {
            return
        }

        val items = mutableListOf<Item<*>>()

        addDetailItem(
                R.string.sni_insurance_detail_name,
                customerDetails.name,
                null,
                items
        )

        addDetailItem(
                R.string.sni_insurance_detail_customer_number_tre_kronor,
                customerDetails.customerNumber(),
                null,
                items
        )

        if (isPrivate == false) {
            addDetailItem(
                    R.string.sni_insurance_detail_street_address,
                    customerDetails.streetAddress(),
                    null,
                    items
            )

            addDetailItem(
                    R.string.sni_insurance_detail_postal_address,
                    customerDetails.postalAddress(),
                    null,
                    items
            )
        }

        adapter.update(items)
    }
}
