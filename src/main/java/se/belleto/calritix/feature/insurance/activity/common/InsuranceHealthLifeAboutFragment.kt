/*
 * Shows the "about" rows of a health or life insurance from the InsuranceHealthLifeDetails
 * serialized under "details", the key toAboutDetailsFragment writes. Labels come from string
 * resources, and values come from the details' data, product and customer. The list is built once,
 * when the view is created.
 */
package se.belleto.calritix.feature.insurance.activity.common

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.insurance.activity.details.model.InsuranceHealthLifeDetails
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText
import textconfig.TextConfigFactory

/**
 * "Om försäkringen" of a health or life insurance's details (their `details`): the insurance, its number, the
 * insured, when it was signed, its period, whether it has been cancelled and whether it is renewed automatically.
 */
internal class InsuranceHealthLifeAboutFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        @Suppress("DEPRECATION")
        val details = requireArguments().getSerializable("details") as InsuranceHealthLifeDetails
        val data = details.detailsData()
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        binding.toolbar.setupToolbar(OakText(R.string.health_life_insurance_details_information_about)) {
            findNavController().navigateUp()
        }
        // A null value still produces a row; whether a row is left out is decided only by the
        // caller.
        fun row(label: Int, value: String?) = OakListItem(
            firstLineConfig = TextConfigFactory.fromResId(label),
            rightValueConfig = ValueConfig(text = OakText(value)),
        )
        binding.recyclerView.adapter = GroupAdapter<GroupieViewHolder>().apply {
            // listOfNotNull drops just the cancellation row when terminationDate is null, and all
            // other rows always appear. The product row shows the string of the product type's
            // typeName resource. A null automaticallyRenewed reads as "no", the same as false.
            update(listOfNotNull(
                row(R.string.health_life_cancel_unemployment_step_3_about_insurance, getString(details.product().productType.typeName)),
                row(R.string.health_life_cancel_unemployment_step_3_about_insurance_number, data.insuranceNumber),
                row(R.string.health_life_cancel_unemployment_step_3_about_insured_person, details.customer().fullName),
                row(R.string.health_life_about_sign_date, data.signDate),
                row(R.string.health_life_about_valid_from, data.premiumPeriod?.validFrom),
                row(R.string.health_life_about_valid_to, data.premiumPeriod?.validTo),
                data.terminationDate?.let { row(R.string.spim_insurance_details_cancelled, it) },
                row(
                    R.string.spim_insurance_details_renewed_automatically,
                    getString(if (data.automaticallyRenewed == true) R.string.generic_yes else R.string.generic_no)
                ),
            ))
        }
    }
}
