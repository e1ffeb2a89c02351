/*
 * Shows the KYC question list for one product area. It reads KycSteps from the host activity's
 * intent, sets the toolbar title, and asks the activity-scoped view model to load the questions.
 * Items are shown through one Groupie section. Three event LiveDatas drive the rest: one opens the
 * helper bottom sheet, one closes the flow with RESULT_OK, and one navigates. These events are
 * cleared in onDestroyView so a recreated view does not react to them again.
 */
package se.belleto.calritix.feature.productkyc

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Section
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.productKyc.KycSteps
import se.belleto.calritix.core.navigation.productKyc.ProductAreaName
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.applyStatusBarInsets
import se.belleto.calritix.core.ui.extensions.setupSwipeRefreshLayout
import se.belleto.calritix.core.ui.extensions.setupDialogToolbar
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost
import se.belleto.calritix.feature.paymenttransfer.account.recipient.IntentParcelableExtras
import se.belleto.calritix.feature.productkyc.viewmodel.ProductKycViewModel
import se.belleto.calritix.lib.accessibility.focus.FieldErrorFocusHandler
import se.belleto.calritix.ui.utils.OakListItemDecorator
import se.belleto.calritix.ui.utils.OakText

internal class ProductKycFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar),
    FieldErrorFocusHandler, NetworkErrorDialogHost {

    /**
     * Holds the binding only between onViewCreated and onDestroyView.
     */
    private var binding: FragmentRecyclerViewWithToolbarBinding? = null

    /**
     * Scoped to the activity, so its state outlives this fragment's view and is shared with other
     * fragments of the same activity.
     */
    private val viewModel: ProductKycViewModel by activityViewModels()

    private var steps: KycSteps? = null

    /**
     * Holds the current question items; it is the only group given to the adapter.
     */
    private val section = Section()

    private val adapter = GroupAdapter<ViewHolder>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val intent = requireActivity().intent
        steps = (
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                IntentParcelableExtras.getKycStepsExtra(intent) as Parcelable?
            } else {
                intent.getParcelableExtra<Parcelable>("kycTitle")
            }
            ) as KycSteps?

        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        val toolbar = binding.toolbar
        val recyclerView = binding.recyclerView
        val context = recyclerView.context

        recyclerView.addItemDecoration(OakListItemDecorator(context, adapter))
        recyclerView.adapter = adapter
        // With no animator, each section update is drawn at once without change animations.
        recyclerView.itemAnimator = null

        // An empty or missing title falls back to a default chosen by area. REGULAR_SAVINGS gets
        // the savings title, and any other area, including null steps, gets the transaction
        // account title.
        val title = if (steps?.title.isNullOrEmpty()) {
            if (steps?.areaName == ProductAreaName.REGULAR_SAVINGS) {
                getString(R.string.product_kyc_saving_account_title)
            } else {
                getString(R.string.product_kyc_transaction_account_title)
            }
        } else {
            steps?.title
        }

        toolbar.setupDialogToolbar(OakText(title)) {
            // Closing from the toolbar finishes the activity without setting a result, so the
            // caller sees RESULT_CANCELED.
            activity?.finish()
        }
        toolbar.applyStatusBarInsets()
        recyclerView.setupSwipeRefreshLayout()

        this.binding = binding

        // Back finishes the whole activity rather than popping the navigation stack.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                activity?.finish()
            }
        })
        // Loading runs only when both the steps and their area name are present. Otherwise the
        // list stays empty.
        steps?.areaName?.areaName?.let {
            viewModel.loadProductKyc(it)
        }

        viewModel.items.observe(viewLifecycleOwner) { items ->
            adapter.update(listOf(section))
            // Re-adding the same single section each time is harmless; the section then diffs in
            // the new items.
            section.update(items)
        }

        viewModel.helperEvent.observe(viewLifecycleOwner) { areaName ->
            if (areaName != null) {
                ProductKycHelperFragment().apply {
                    arguments = bundleOf(ProductKycHelperFragment.PRODUCT_AREA_NAME_BUNDLE_KEY to areaName)
                }.show(childFragmentManager, null)
            }
        }

        viewModel.closeEvent.observe(viewLifecycleOwner) { close ->
            if (close == true) {
                // The answers are saved: the flow that started this one goes on (RESULT_OK).
                activity?.setResult(Activity.RESULT_OK)
                activity?.finish()
            }
        }

        viewModel.navigationEvent.observe(viewLifecycleOwner) { directions ->
            if (directions != null) {
                findNavController().navigate(directions)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        // LiveData replays its latest value to a new observer, so these resets stop a recreated
        // view from reopening the sheet, finishing, or navigating again.
        viewModel.helperEvent.value = null
        viewModel.closeEvent.value = null
        viewModel.navigationEvent.value = null
    }
}
