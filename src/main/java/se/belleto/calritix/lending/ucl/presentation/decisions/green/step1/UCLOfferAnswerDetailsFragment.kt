/*
 * Shows a read-only breakdown of a loan offer that arrives through navigation arguments: decision
 * type, case id, purpose, fees, repayment amounts and a repayment summary. The fragment inflates a
 * shared scroll-view-with-toolbar layout and fills a ScrollViewAdapter with rows in a fixed order
 * during onViewCreated. It then attaches the adapter to the content layout and hands it, with the
 * view model, to connectScrollView. setLoading swaps between the spinner and the scroll view.
 * onDestroyView drops the binding and replaces the adapter, so a recreated view is filled into a
 * new, empty adapter.
 */
package se.belleto.calritix.lending.ucl.presentation.decisions.green.step1

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.applyEdgeToEdge
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.databinding.FragmentScrollViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.lending.ucl.domain.model.DecisionMakerType
import se.belleto.calritix.lending.ucl.domain.model.LoanPurposeType
import se.belleto.calritix.lending.ucl.presentation.util.extensions.toOakText
import se.belleto.calritix.lending.util.extensions.makeAccessible
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.lib.accessibility.oak.MaxValueConfig
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.lib.accessibility.scrollviewadapter.connectScrollView
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.OakExplanationCopyItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.ValueTextConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

/**
 * Screen for one offer; every row is built once per view from the offer argument, and nothing is
 * updated after the rows are attached.
 */
internal class UCLOfferAnswerDetailsFragment : Fragment(R.layout.fragment_scroll_view_with_toolbar), ManagedFragment {

    /**
     * Set in onCreateView and cleared in onDestroyView; every use goes through safe calls, so a
     * call made while no view exists does nothing.
     */
    private var binding: FragmentScrollViewWithToolbarBinding? = null

    private val navArgs: UCLOfferAnswerDetailsFragmentArgs by navArgs()
    /**
     * A var so onDestroyView can swap in a fresh instance; each view's rows then go into an
     * adapter that never served the destroyed view.
     */
    private var scrollViewAdapter = ScrollViewAdapter()
    /**
     * NewInstanceFactory builds the view model through its no-argument constructor, scoped to this
     * fragment rather than to its view.
     */
    private val viewModel: UCLOfferAnswerDetailsViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    /**
     * While loading, the indicator is shown and the scroll view is hidden; with false the reverse
     * holds. Without a binding both lines are no-ops.
     */
    override fun setLoading(isLoading: Boolean) {
        binding?.loadingIndicator?.isVisible = isLoading
        binding?.scrollView?.isGone = isLoading
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with attachToRoot false because the fragment manager adds the returned root to
        // the container itself.
        binding = FragmentScrollViewWithToolbarBinding.bind(inflater.inflate(R.layout.fragment_scroll_view_with_toolbar, container, false))

        return binding?.root
    }

    /**
     * The binding is released before super so no view reference outlives the view hierarchy.
     */
    override fun onDestroyView() {
        binding = null
        scrollViewAdapter = ScrollViewAdapter()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Every row below reads from this one offer; most of its nested details are nullable and
        // are reached through safe calls.
        val offer = navArgs.offer

        binding?.toolbar?.setupToolbar(
            title = OakText(getString(R.string.loan_ucl_green_step1_details_toolbar_title)),
            onNavigationClick = { findNavController().navigateUp() }
        )

        // Leading space between the toolbar and the first row.
        scrollViewAdapter.add(OakSpaceItem(size = OakSpacingSize.DEFAULT))

        scrollViewAdapter.add(
            OakDenseListItem(
                titleTextConfig = OakTextConfig(OakText(R.string.loan_ucl_green_step1_details_decision_title)),
                valueTextConfig = ValueTextConfig(OakTextConfig(OakText(
                    when (offer.decisionMakerType) {
                        // Any decision maker value other than MANUAL or AUTOMATIC shows an empty
                        // string as the row value.
                        DecisionMakerType.MANUAL -> getString(R.string.loan_ucl_green_step1_details_decision_manual)
                        DecisionMakerType.AUTOMATIC -> getString(R.string.loan_ucl_green_step1_details_decision_automatic)
                        else -> ""
                    }
                )))
            )
        )

        // Case-id row: the label goes on the first line, the union text from the application
        // detail on the third line, and the errand id on the right.
        scrollViewAdapter.add(
            OakListItem(
                firstLineConfig = MaxTextConfig.create(OakText(getString(R.string.loan_ucl_green_step1_details_case_id))),
                thirdLineConfig = MaxTextConfig.create(toOakText(offer.applicationDetail?.union, null)),
                rightValueConfig = MaxValueConfig(OakText(offer.errandId))
            ).makeAccessible()
        )

        scrollViewAdapter.add(
            OakDenseListItem(
                titleTextConfig = OakTextConfig(OakText(getString(R.string.loan_ucl_green_step1_details_purpose))),
                valueTextConfig = ValueTextConfig(OakTextConfig(OakText(
                    when (offer.applicationDetail?.borrowPurpose?.id) {
                        // This branch yields string resource ids, not strings. A null
                        // applicationDetail, a null borrowPurpose or an unlisted id all fall
                        // through to empty_label.
                        LoanPurposeType.CAR -> R.string.loan_ucl_green_step1_details_purpose_car
                        LoanPurposeType.RENOVATION -> R.string.loan_ucl_green_step1_details_purpose_renovation
                        LoanPurposeType.VEHICLE -> R.string.loan_ucl_green_step1_details_purpose_vehicle
                        LoanPurposeType.OTHER_CREDITS -> R.string.loan_ucl_green_step1_details_purpose_redepmtion
                        LoanPurposeType.OTHER_CONSUMPTION -> R.string.loan_ucl_green_step1_details_purpose_other
                        else -> R.string.empty_label
                    }
                )))
            )
        )

        scrollViewAdapter.add(OakSpaceItem(size = OakSpacingSize.DOUBLE))
        scrollViewAdapter.add(OakBodyHeaderItem(getString(R.string.loan_ucl_green_step1_details_fees)))

        // Amounts use one shared format resource. If offerDetails is null, null is passed as the
        // format argument, and how it shows depends on that format string.
        scrollViewAdapter.add(
            OakDenseListItem(
                titleTextConfig = OakTextConfig(OakText(getString(R.string.loan_ucl_green_step1_details_administration_fee))),
                valueTextConfig = ValueTextConfig(OakTextConfig(OakText(
                    getString(
                        R.string.generic_amount_format,
                        offer.offerDetails?.administrationFee
                    )
                )))
            ).makeAccessible()
        )

        // Unlike the dense rows, the notification fee uses a list item so that an explanatory
        // label can sit on its third line under the title.
        scrollViewAdapter.add(
            OakListItem(
                firstLineConfig = MaxTextConfig.create(OakText(getString(R.string.loan_ucl_green_step1_details_notification_fee))),
                thirdLineConfig = MaxTextConfig.create(OakText(getString(R.string.loan_ucl_green_step1_details_notification_fee_label))),
                rightValueConfig = MaxValueConfig(
                    OakText(
                        getString(
                            R.string.generic_amount_format,
                            offer.offerDetails?.notificationFee
                        )
                    )
                )
            ).makeAccessible()
        )

        // DOUBLE spacing separates sections, and DEFAULT spacing separates rows within the
        // repayment section.
        scrollViewAdapter.add(OakSpaceItem(size = OakSpacingSize.DOUBLE))
        scrollViewAdapter.add(OakBodyHeaderItem(getString(R.string.loan_ucl_green_step1_details_repayment_title)))

        // The three repayment rows (approved amount, total interest and fees, total cost) each
        // format one offerDetails field with the same amount resource.
        scrollViewAdapter.add(
            OakDenseListItem(
                titleTextConfig = OakTextConfig(OakText(getString(R.string.loan_ucl_green_step1_details_loan_amount))),
                valueTextConfig = ValueTextConfig(OakTextConfig(OakText(
                    getString(
                        R.string.generic_amount_format,
                        offer.offerDetails?.approvedLoanAmount
                    )
                )))
            ).makeAccessible()
        )

        scrollViewAdapter.add(OakSpaceItem(size = OakSpacingSize.DEFAULT))

        scrollViewAdapter.add(
            OakDenseListItem(
                titleTextConfig = OakTextConfig(OakText(getString(R.string.loan_ucl_green_step1_details_interest_and_fees))),
                valueTextConfig = ValueTextConfig(OakTextConfig(OakText(
                    getString(
                        R.string.generic_amount_format,
                        offer.offerDetails?.totalCostOfInterestAndFeesForEntireTenure
                    )
                )))
            ).makeAccessible()
        )

        scrollViewAdapter.add(OakSpaceItem(size = OakSpacingSize.DEFAULT))

        scrollViewAdapter.add(
            OakDenseListItem(
                titleTextConfig = OakTextConfig(OakText(getString(R.string.loan_ucl_green_step1_details_total_amount))),
                valueTextConfig = ValueTextConfig(OakTextConfig(OakText(
                    getString(
                        R.string.generic_amount_format,
                        offer.offerDetails?.totalCostForEntireTenure
                    )
                )))
            ).makeAccessible()
        )

        scrollViewAdapter.add(OakSpaceItem(size = OakSpacingSize.DEFAULT))

        // The plural form is chosen by the repayment years, and the format arguments are the
        // number of payments, then the years. For example, with years 3 and payments 36, quantity
        // 3 picks the form and the text fills in 36 then 3. The !! throws a NullPointerException
        // if offerDetails or repaymentTimeInYears is null; after it, offerDetails is treated as
        // non-null for the next two arguments.
        scrollViewAdapter.add(
            OakExplanationCopyItem(
                text = OakText(
                    requireContext().resources.getQuantityString(
                        R.plurals.loan_ucl_green_step1_details_repayment_info,
                        offer.offerDetails?.repaymentTimeInYears!!,
                        offer.offerDetails.numberOfPaymentsForEntireTenure,
                        offer.offerDetails.repaymentTimeInYears
                    )
                )
            )
        )

        // The rows are all added before the adapter is attached to the content layout.
        binding?.linearLayoutContent?.let {
            // Skipped entirely when the binding is null, so the rows stay unattached.
            scrollViewAdapter.attachTo(it, false)
        }

        // The managed fragment gets the view lifecycle owner so its observers end with the view,
        // not with the fragment. It also drives setLoading.
        connectScrollView(this, viewLifecycleOwner, scrollViewAdapter, viewModel, parentFragmentManager)

        // Runs last, after the content is attached and connected; with no binding both view
        // arguments are null.
        applyEdgeToEdge(binding?.scrollView, binding?.toolbar, null)
    }
}
