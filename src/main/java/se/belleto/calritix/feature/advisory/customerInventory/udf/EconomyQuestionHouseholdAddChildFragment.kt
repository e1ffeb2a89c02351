/*
 * Shows a one-field form for entering or changing a child's name and reports the outcome to the
 * screen below through a fragment result. The name lives in the childName field. It is seeded from
 * the navigation arguments or from saved instance state, then updated by the text input callback.
 * Button taps pass that name to returnWithChildResult, which posts the result on the parent
 * fragment manager and then navigates up. The toolbar arrow and system back navigate up without
 * posting anything.
 */
package se.belleto.calritix.feature.advisory.customerInventory.udf

import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.advisory.customerInventory.udf.item.defaultTextInputOptions
import se.belleto.calritix.feature.advisory.customerInventory.udf.section.TextInputWithAttentionSection
import se.belleto.calritix.general.util.ViewUtil
import se.belleto.calritix.lib.accessibility.focus.FieldErrorFocusHandler
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakDetailHeaderItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize

class EconomyQuestionHouseholdAddChildFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar), FieldErrorFocusHandler {

    private val args: EconomyQuestionHouseholdAddChildFragmentArgs by navArgs()
    /**
     * Holds the current text of the name field. Every keystroke replaces it through the input
     * callback, and onSaveInstanceState keeps it across recreation.
     */
    private var childName = ""
    private lateinit var textInputSection: TextInputWithAttentionSection

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Saved under "newChildName", the same string used as the result key for the name, though
        // the two bundles are separate.
        outState.putString(CHILD_NAME_KEY, childName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        savedInstanceState?.let {
            childName = it.getString(CHILD_NAME_KEY, "")
        }

        val vb = FragmentRecyclerViewWithToolbarBinding.bind(view)
        val recyclerView = vb.recyclerView

        val groupAdapter = GroupAdapter<GroupieViewHolder>()

        val groups = mutableListOf<Group>()

        groups += OakDetailHeaderItem(
            R.string.sni_advisory_data_economy_question_all_fields_obligatory.toOakTextOrEmpty()
        )

        groups += OakSpaceItem(OakSpacingSize.DOUBLE)

        // Add mode only when an id is given and it is blank; otherwise the child is edited
        val addChild = args.id?.isBlank() == true
        val nameToChange = args.childName

        // This runs after the saved-state restore above; the argument seeds the name only on
        // first creation, so a restored value is kept.
        if (savedInstanceState == null) childName = nameToChange ?: ""

        textInputSection = TextInputWithAttentionSection(
            { childName = it },
            defaultTextInputOptions,
            1
        ).also {
            it.setInputWithDetails(
                text = childName,
                suffix = null,
                helperText = null,
                errorMessage = null,
                details = getString(R.string.sni_advisory_data_economy_question_household_add_child_hint),
            )
        }

        groups += textInputSection

        groups += OakSpaceItem(OakSpacingSize.QUAD)

        if (addChild) {
            groups += OakButtonItem(
                Button.PRIMARY,
                R.string.generic_add.toOakTextOrEmpty(),
                { returnWithChildResult(childName, "add") }
            )
        } else {
            groups += OakButtonItem(
                Button.PRIMARY,
                R.string.generic_save.toOakTextOrEmpty(),
                { returnWithChildResult(childName, "save") }
            )
            groups += OakButtonItem(
                Button.TEXT,
                R.string.generic_remove.toOakTextOrEmpty(),
                { returnWithChildResult(childName, "remove") }
            )
        }

        groupAdapter.update(groups)
        recyclerView.adapter = groupAdapter

        // The title follows the name argument, not the id. A null or empty name shows the add
        // title, and any other name shows the update title, so the title and the buttons can
        // disagree.
        val titleRes = if (nameToChange.isNullOrEmpty()) {
            R.string.sni_advisory_data_economy_question_household_add_child
        } else {
            R.string.sni_advisory_data_economy_question_household_update_child
        }

        vb.toolbar.setupToolbar(
            title = titleRes.toOakTextOrEmpty(),
            onNavigationClick = { NavHostFragment.findNavController(this).navigateUp() }
        )

        ViewUtil.prepare(recyclerView)
        recyclerView.requestFocus()

        val dispatcher = requireActivity().onBackPressedDispatcher
        // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed.
        // Pressing back leaves without posting a fragment result.
        dispatcher.addCallback(viewLifecycleOwner) {
            NavHostFragment.findNavController(this@EconomyQuestionHouseholdAddChildFragment).navigateUp()
        }
    }

    /**
     * Trims the name before sending, so "  x " arrives as "x", and passes the id back unchanged,
     * which is blank in add mode. The receiving screen must listen on this same parent fragment
     * manager under "returnToHouseholdFromAddChild".
     */
    fun returnWithChildResult(name: String, action: String?) {
        val bundle = bundleOf(
            "newChildName" to name.trim(),
            "newChildId" to args.id,
            "childAction" to action
        )

        parentFragmentManager.setFragmentResult(
            "returnToHouseholdFromAddChild",
            bundle
        )

        // The result is set before navigating up, so it is already stored when the previous
        // destination becomes active.
        val navController = NavHostFragment.findNavController(this)
        navController.navigateUp()
    }

    companion object {
        private const val CHILD_NAME_KEY = "newChildName"
    }
}
