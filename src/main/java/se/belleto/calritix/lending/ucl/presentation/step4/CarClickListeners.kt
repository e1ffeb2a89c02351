package se.belleto.calritix.lending.ucl.presentation.step4

import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

/** Opens the car at [listIndex] of the car step's list for a change. */
internal class CarItemClickListener(
    private val fragment: UCLCarInfoFragment,
    private val listIndex: Int,
) : () -> Unit {
    override fun invoke() = fragment.navigate(
        UCLCarInfoFragmentDirections.ActionToAddEditCarDialog(
            listIndex.toString(),
            fragment.getFormViewModel().cars.value.getOrNull(listIndex),
        )
    )
}

/** Choice 0 adds a car; 1 (two cars listed) tells how the applicants' further cars are counted. */
internal class AddCarClickListener(
    private val fragment: UCLCarInfoFragment,
    private val choice: Int,
) : () -> Unit {
    override fun invoke() {
        if (choice == 0) return fragment.navigate(UCLCarInfoFragmentDirections.ActionToAddEditCarDialog(null))
        val content = if (fragment.getFormViewModel().isSingle) {
            R.string.loan_ucl_car_info_car_list_car_help_content_single
        } else {
            R.string.loan_ucl_car_info_car_list_car_help_content_not_single
        }
        AlertDialogFragment.create(null, OakText(content), OakText(R.string.generic_ok))
            .show(fragment.parentFragmentManager, AlertDialogFragment.TAG)
    }
}

/** The car step's heading and explanation, for one applicant or two, with or without cars listed. */
internal class CarInfoSectionCollector(
    private val fragment: UCLCarInfoFragment,
    private val carModel: CarModel,
) {
    fun collect() {
        val binding = fragment.binding ?: return
        val single = fragment.getFormViewModel().isSingle
        binding.carInfoHeader.setText(
            OakText(if (single) R.string.loan_ucl_car_info_header_single else R.string.loan_ucl_car_info_header_co_app)
        )
        binding.carInfoExplanation.setText(
            OakText(
                if (carModel.carInfo.carCost.isEmpty()) R.string.loan_ucl_car_info_explanation_none
                else R.string.loan_ucl_car_info_explanation
            )
        )
        fragment.scrollViewAdapter.attachTo(binding.carList, false)
    }
}
