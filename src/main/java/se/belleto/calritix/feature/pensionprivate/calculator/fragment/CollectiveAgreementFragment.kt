/*
 * Shows one radio group of five occupational pension plan types and hands the chosen plan back to
 * the previous screen. Each plan is built from a localized label and an optional short name, then
 * mapped to a radio button config. Clicking a button posts the whole plan as a fragment result
 * under "collectiveAgreementKey" and navigates up, so a caller that wants the choice listens for
 * that key. The plan passed in through the navigation arguments decides which button starts
 * checked.
 */
package se.belleto.calritix.feature.pensionprivate.calculator.fragment

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.pensionprivate.calculator.viewmodel.OccupationalPensionPlan
import se.belleto.calritix.feature.pensionprivate.calculator.viewmodel.OccupationalPensionPlanType
import se.belleto.calritix.ui.listitems.OakRadioGroupItem
import se.belleto.calritix.ui.listitems.RadioButtonConfig
import se.belleto.calritix.ui.utils.OakText

class CollectiveAgreementFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {
    /**
     * Navigation arguments, read lazily on first access; occupationalPensionPlan may be null, and
     * then no button starts checked because no plan type equals null.
     */
    private val navArgs by navArgs<CollectiveAgreementFragmentArgs>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds the view already inflated from the shared recycler-with-toolbar layout to reach
        // its toolbar and recycler view.
        with(FragmentRecyclerViewWithToolbarBinding.bind(view)) {
            // The toolbar back action only navigates up and posts no result, so the caller keeps
            // whatever choice it had before.
            toolbar.setupToolbar(
                OakText(R.string.pension_calculator_extended_occupational_pension_type_title)
            ) { findNavController().navigateUp() }

            recyclerView.adapter = GroupAdapter<GroupieViewHolder>().apply {
                // The whole screen is a single group item, and its buttons appear in the order the
                // plans are added below.
                add(
                    OakRadioGroupItem(
                        radioButtons = buildList {
                            add(
                                OccupationalPensionPlan(
                                    type = OccupationalPensionPlanType.PRIVATE_EMPLOYEE_WHITE,
                                    label = getString(R.string.pension_calculator_extended_private_employee_white),
                                    popupMessage = getString(R.string.pension_calculator_extended_private_employee_white_short)
                                )
                            )

                            add(
                                OccupationalPensionPlan(
                                    type = OccupationalPensionPlanType.PRIVATE_EMPLOYEE_BLUE,
                                    label = getString(R.string.pension_calculator_extended_private_employee_blue),
                                    popupMessage = getString(R.string.pension_calculator_extended_private_employee_blue_short)
                                )
                            )

                            add(
                                OccupationalPensionPlan(
                                    type = OccupationalPensionPlanType.GOVERNMENT_EMPLOYEE,
                                    label = getString(R.string.pension_calculator_extended_government_employee),
                                    popupMessage = getString(R.string.pension_calculator_extended_government_employee_short)
                                )
                            )

                            add(
                                OccupationalPensionPlan(
                                    type = OccupationalPensionPlanType.MUNICIPAL_EMPLOYEE,
                                    label = getString(R.string.pension_calculator_extended_municipal_employee),
                                    popupMessage = getString(R.string.pension_calculator_extended_municipal_employee_short)
                                )
                            )

                            // This is the only plan without a short name, so its button shows just
                            // the label on one line.
                            add(
                                OccupationalPensionPlan(
                                    type = OccupationalPensionPlanType.NO_PENSION_PLAN,
                                    label = getString(R.string.pension_calculator_extended_private_no_pension_plan),
                                    popupMessage = null
                                )
                            )
                        }.map { plan ->
                            RadioButtonConfig(
                                // Short name on the first line, full name below it
                                text = (plan.popupMessage?.let {
                                    // For a plan with short name S and label L, the text becomes
                                    // S, a line break, then L; a null short name skips this
                                    // builder and uses the label alone.
                                    SpannableStringBuilder().apply {
                                        // Appending the pieces one by one keeps them in this
                                        // order, with the line break between them.
                                        listOf(
                                            it,
                                            "\n",
                                            plan.label
                                        ).forEach { append(it) }
                                    }
                                } ?: plan.label).let { OakText(it) },
                                onClick = {
                                    setFragmentResult(
                                        "collectiveAgreementKey",
                                        bundleOf("collectiveAgreementValueKey" to plan)
                                    )
                                    findNavController().navigateUp()
                                },
                                isChecked = navArgs.occupationalPensionPlan?.type == plan.type
                            )
                        },
                        null
                    )
                )
            }
        }
    }
}
