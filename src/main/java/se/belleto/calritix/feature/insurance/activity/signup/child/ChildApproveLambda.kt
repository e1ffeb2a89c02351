/*
 * Maps an id to a section, a view model factory or an action for the approve step of the child
 * sign-up. Id 10 builds the screen adapter from the fragment's lazy sections, and those sections
 * come from other ids here. The default branch builds SummarySection with id 8 as its context
 * provider. Id 9 builds CheckBoxSection with ChildApproveActionHandler id 2 as its toggle
 * callback. Ids 2, 11, 12 and 13 build view model factories scoped to the fragment, the activity
 * or the sign-up navigation graph.
 */
package se.belleto.calritix.feature.insurance.activity.signup.child

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.NavHostFragment
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.feature.insurance.activity.overview.viewmodel.InsuranceOverviewViewModelFactory
import se.belleto.calritix.feature.insurance.activity.signup.child.viewmodel.InsuranceSignUpChildViewModelFactory
import se.belleto.calritix.feature.insurance.activity.signup.view.SummarySection
import se.belleto.calritix.feature.insurance.extensions.createPersonalInsuranceChatItem
import se.belleto.calritix.feature.insurance.view.ButtonsSection
import se.belleto.calritix.feature.insurance.view.CheckBoxSection
import se.belleto.calritix.feature.insurance.view.DetailsListItemSection
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceCommonViewModelFactory
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceCustomerInformationViewModelFactory
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

/**
 * Lazy initializers and actions of [InsuranceSignUpChildApproveFragment], selected by [id].
 */
class ChildApproveLambda(
    val fragment: InsuranceSignUpChildApproveFragment,
    val id: Int
) : Function0<Any?> {

    override fun invoke(): Any? {
        return when (id) {
            0 -> {
                val documentsFlow = fragment.childViewModel.documentsFlow
                // viewLifecycleOwner is read when the lazy runs, and Fragment throws
                // IllegalStateException if no view exists, so these sections must be created while
                // the view is alive.
                val viewLifecycleOwner = fragment.viewLifecycleOwner
                // Only the documents section reacts to clicks; the other details sections pass
                // null.
                DetailsListItemSection(documentsFlow, viewLifecycleOwner, fragment::onDocumentClicked)
            }
            1 -> {
                val state = fragment.managedViewModelLazy.value.state
                // Unlike the amount screen, which passes null, the buttons here get the generic
                // approve label.
                val text = OakText(R.string.generic_approve)
                ButtonsSection(
                    state,
                    text,
                    fragment::onConfirmButtonClicked,
                    fragment::onCancelButtonClicked
                )
            }
            2 -> InsuranceCommonViewModelFactory(fragment)
            3 -> {
                val firstDetailsFlow = fragment.childViewModel.firstDetailsFlow
                val viewLifecycleOwner = fragment.viewLifecycleOwner
                DetailsListItemSection(firstDetailsFlow, viewLifecycleOwner, null)
            }
            4 -> {
                val secondDetailsFlow = fragment.childViewModel.secondDetailsFlow
                val viewLifecycleOwner = fragment.viewLifecycleOwner
                DetailsListItemSection(secondDetailsFlow, viewLifecycleOwner, null)
            }
            5 -> {
                val thirdDetailsFlow = fragment.childViewModel.thirdDetailsFlow
                val viewLifecycleOwner = fragment.viewLifecycleOwner
                DetailsListItemSection(thirdDetailsFlow, viewLifecycleOwner, null)
            }
            // Returns a one-item list with the checkbox section, creating it if its lazy has not
            // run yet.
            6 -> listOf(fragment.checkBoxLazy.value)
            7 -> {
                val directions = ActionOnlyNavDirections(R.id.cancel)
                fragment.navigate(directions)
                Unit
            }
            // Used as the context provider for SummarySection; the result is null while the
            // fragment is not attached.
            8 -> fragment.context
            9 -> CheckBoxSection(ChildApproveActionHandler(fragment, 2))
            10 -> {
                // Items appear in the order they are added: title, summary, four details sections,
                // checkbox and buttons, then the chat item between two quad spacers.
                val adapter = GroupAdapter<GroupieViewHolder>()
                adapter.add(fragment.titleLazy.value)
                adapter.add(fragment.summaryLazy.value)
                adapter.add(fragment.firstDetailsLazy.value)
                adapter.add(fragment.secondDetailsLazy.value)
                adapter.add(fragment.thirdDetailsLazy.value)
                adapter.add(fragment.fourthDetailsLazy.value)
                adapter.add(fragment.checkBoxLazy.value)
                adapter.add(fragment.buttonsLazy.value)
                val size = OakSpacingSize.QUAD
                adapter.add(OakSpaceItem(size, 0L))
                adapter.add(fragment.createPersonalInsuranceChatItem())
                adapter.add(OakSpaceItem(size, 0L))
                adapter
            }
            // requireActivity throws IllegalStateException if the fragment is not attached to an
            // activity.
            11 -> InsuranceCustomerInformationViewModelFactory(fragment.requireActivity())
            12 -> {
                val activity = fragment.requireActivity()
                // Reading customerInformationLazy.value initializes the customer information view
                // model before the overview factory is built from it.
                val value = fragment.customerInformationLazy.value
                InsuranceOverviewViewModelFactory(activity, value)
            }
            13 -> {
                // Tied to the same sign-up graph entry as the amount step's factory, so both steps
                // can reach the view models stored on that entry.
                val entry = NavHostFragment.findNavController(fragment)
                    .getBackStackEntry(R.id.nav_graph_insurances_child_sign_up)
                val value = fragment.documentsLazy.value
                InsuranceSignUpChildViewModelFactory(entry, value)
            }
            else -> {
                // Handles id 14 and any other id not listed above.
                val contextProvider = ChildApproveLambda(fragment, 8)
                val summaryFlow = fragment.childViewModel.summaryFlow
                SummarySection(contextProvider, summaryFlow)
            }
        }
    }
}
