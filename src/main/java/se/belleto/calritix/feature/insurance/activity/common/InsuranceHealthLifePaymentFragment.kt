/*
 * Shows the cost and payment period of a chosen insurance as a two-row list, taking every value
 * from the paymentData navigation argument. A Groupie adapter holds one Section, the view binding
 * connects the toolbar and RecyclerView, and the section is then filled with two OakListItem rows,
 * each with a label on the left and the value on the right. The binding exists only between
 * onViewCreated and onDestroyView.
 */
package se.belleto.calritix.feature.insurance.activity.common

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.insurance.extensions.applyEdgeToEdgeRecyclerViewInsets
import se.belleto.calritix.feature.insurance.extensions.setupDefaultBackNavigation
import se.belleto.calritix.ui.decorator.OakItemDecoration
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText
import textconfig.TextConfigFactory

/**
 * Common screen to show payment details for selected insurance.
 */
internal class InsuranceHealthLifePaymentFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    private val args: InsuranceHealthLifePaymentFragmentArgs by navArgs()

    /**
     * Null outside the view's lifetime; it is cleared in onDestroyView so a destroyed view is not
     * held by the fragment.
     */
    private var binding: FragmentRecyclerViewWithToolbarBinding? = null
    /**
     * Created with the fragment and kept across view recreation; each new adapter adds this same
     * section, which is refilled on every onViewCreated.
     */
    private val itemSection = Section()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recyclerViewAdapter = GroupAdapter<GroupieViewHolder>().apply {
            add(itemSection)
        }

        binding = FragmentRecyclerViewWithToolbarBinding.bind(view).apply {
            applyEdgeToEdgeRecyclerViewInsets(toolbar, recyclerView)
        }
        binding?.recyclerView?.adapter = recyclerViewAdapter
        // Dividers are drawn between rows but not after the last one, so the two rows get a single
        // divider.
        binding?.recyclerView?.addItemDecoration(
            OakItemDecoration.Builder(requireContext()).setSkipLastDivider(true).build(),
        )

        setupDefaultBackNavigation()
        // The title comes from pageTitle in the argument, and the up click navigates back in the
        // navigation graph.
        binding?.toolbar?.setupToolbar(OakText(args.paymentData.pageTitle)) {
            findNavController().navigateUp()
        }
        val paymentData = args.paymentData

        // Replaces the section contents with the cost row followed by the payment-period row; true
        // is Groupie's detect-moves flag for the diff.
        itemSection.update(
            buildList {
                add(
                    OakListItem(
                        firstLineConfig = TextConfigFactory.fromResId(R.string.health_life_insurance_details_cost),
                        rightValueConfig = ValueConfig(
                            text = OakText(paymentData.cost),
                        ),
                    )
                )

                add(
                    OakListItem(
                        firstLineConfig = TextConfigFactory.fromResId(R.string.health_life_insurance_details_payment_period),
                        rightValueConfig = ValueConfig(
                            text = OakText(paymentData.paymentPeriod),
                        ),
                    )
                )
            },
            true
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference lets the view hierarchy be collected while the fragment itself
        // lives on.
        binding = null
    }
}
