/*
 * Runs a screen for adding or editing one car, which writes the result into a form view model
 * shared across the activity. Only the screen's own car view model reports the car back as an
 * operation result. Running results hide the content behind a loading indicator. Success adds the
 * car when no car argument was passed, or updates the car at the given index otherwise, then
 * closes the screen. The ownership radio group shows or hides the leasing fee field and passes the
 * choice to the car view model.
 */
package se.belleto.calritix.lending.ucl.presentation.step4

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.applyEdgeToEdge
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.feature.loan.databinding.FragmentUclAddEditCarDialogBinding
import se.belleto.calritix.lending.ucl.analytics.apply.UCLApplyForLoanAnalyticsStep
import se.belleto.calritix.lending.ucl.presentation.UCLFormViewModel
import se.belleto.calritix.lending.util.extensions.setupAccessibility
import se.belleto.calritix.lib.accessibility.focus.FieldErrorFocusHandler
import se.belleto.calritix.ui.utils.bindLeasingFee
import se.belleto.calritix.ui.utils.resetLayout

internal class UCLAddEditCarFragment : Fragment(), ManagedFragment, FieldErrorFocusHandler {

    /**
     * Scoped to the activity, so cars added here stay visible to the other screens that share it
     * after this fragment is popped.
     */
    val formViewModel: UCLFormViewModel by activityViewModels()
    private val carViewModel: UCLCarViewModel by viewModels()

    private val navArgs: UCLAddEditCarFragmentArgs by navArgs()

    /**
     * Tablet means the smallest width is at least 600 dp, so 600 gives true and 599 gives false.
     */
    private val isTablet by lazy { resources.configuration.smallestScreenWidthDp >= 600 }

    /**
     * Nullable because it only exists between onCreateView and onDestroyView, which is why every
     * access uses safe calls.
     */
    private var binding: FragmentUclAddEditCarDialogBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(
            R.layout.fragment_ucl_add_edit_car_dialog,
            container,
            false
        )

        binding = FragmentUclAddEditCarDialogBinding.bind(view)
        return view
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun setLoading(show: Boolean) {
        binding?.loadingIndicator?.isVisible = show
        binding?.container?.isVisible = !show
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding?.toolbar?.run {
            // A null car argument means the screen adds a new car; any car argument means it edits
            // one.
            title = if (navArgs.car == null) {
                getText(R.string.loan_ucl_car_info_car_add_edit_title_new)
            } else {
                getText(R.string.loan_ucl_car_info_car_add_edit_title_modify)
                    ?: getText(R.string.loan_ucl_car_info_car_add_edit_title_new)
            }
            navigationIcon = ContextCompat.getDrawable(requireContext(), R.drawable.oak_ic_close)
            navigationContentDescription = ContextCompat.getString(requireContext(), R.string.generic_close)
            setNavigationOnClickListener { findNavController().popBackStack() }
        }

        // The field is updated before the view model, so the UI reacts even if the view model call
        // changes state.
        binding?.ownershipAnswer?.internalRadioGroup?.setOnCheckedChangeListener { _, checkedId ->
            updateLeasingFeeVisibility()

            carViewModel.setOwnOrLeased(checkedId == R.id.radio_button_lease)
        }

        binding?.leasingFee?.let(::setupAccessibility)

        // The first when only drives the loading indicator; the second handles only success,
        // because failure just restores the content.
        carViewModel.carLiveData.observe(viewLifecycleOwner) { resource ->
            when (resource) {
                is OperationResult.Running -> setLoading(true)
                is OperationResult.Success,
                is OperationResult.Failure -> setLoading(false)
            }

            when (resource) {
                is OperationResult.Running -> Unit
                is OperationResult.Success -> {
                    if (navArgs.car == null) {
                        // The not-null assertion throws if a success result carries no data.
                        formViewModel.addNewCar(resource.data!!)
                    } else {
                        // A missing index is passed on as null rather than defaulted.
                        formViewModel.updateCar(resource.data!!, navArgs.carIndex?.toInt())
                    }

                    findNavController().popBackStack()

                    // On tablets the whole activity is closed too, not just this destination.
                    if (isTablet) {
                        requireActivity().finish()
                    }
                }
                is OperationResult.Failure -> Unit
            }
        }

        applyEdgeToEdge(binding?.container, binding?.toolbar, binding?.appBar)

        // A saved state means the view was recreated, so the step is tracked only once per real
        // visit.
        if (savedInstanceState == null) {
            UCLApplyForLoanAnalyticsStep.CarOwningTypeStep(
                formViewModel.ucl
            ).also { it() }
        }
    }

    fun updateLeasingFeeVisibility() {
        binding?.run {
            val isLeased = ownershipAnswer.checkedRadioButtonId == R.id.radio_button_lease

            // The layout is reset before the visibility changes and before the text is bound from
            // the field, on every ownership change.
            leasingFee.resetLayout()
            leasingFee.isVisible = isLeased

            leasingFeeText.bindLeasingFee(leasingFee)
        }
    }
}
