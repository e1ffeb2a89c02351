/*
 * Lets the user type a custom salary percentage and save it from a toolbar menu item. The screen
 * holds one numeric input with a percent suffix under a header. Validation and returning the value
 * happen in CustomSalaryPercentageMenuListener, which reads the input through salaryInput and,
 * because this fragment is a FieldErrorFocusHandler, can scroll to the field when it is invalid.
 */
package se.belleto.calritix.feature.pensionprivate.calculator.fragment

import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.lib.accessibility.focus.FieldErrorFocusHandler
import se.belleto.calritix.savingsinvestments.groupie.SniTextInputItem
import se.belleto.calritix.ui.listitems.OakDetailHeaderItem
import se.belleto.calritix.ui.utils.OakText

class CustomSalaryPercentageFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar),
    FieldErrorFocusHandler {
    /**
     * Public so the menu listener can read and flag the field; it stays null until onViewCreated
     * builds the list.
     */
    var salaryInput: SniTextInputItem? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(FragmentRecyclerViewWithToolbarBinding.bind(view)) {
            toolbar.setupToolbar(OakText(R.string.pension_calculator_custom_percentage)) {
                findNavController().navigateUp()
            }
            // Gives the root pane an accessibility title so screen readers announce the screen
            // when it appears.
            ViewCompat.setAccessibilityPaneTitle(
                root,
                getString(R.string.pension_calculator_custom_percentage)
            )

            toolbar.menu?.run {
                // Adds the save action, always shown in the toolbar; tapping it runs the
                // validating listener with this fragment.
                add(R.string.generic_save)?.apply {
                    setOnMenuItemClickListener(
                        CustomSalaryPercentageMenuListener(this@CustomSalaryPercentageFragment)
                    )?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
                }
            }

            recyclerView.adapter = GroupAdapter<GroupieViewHolder>().apply {
                add(
                    OakDetailHeaderItem(
                        text = OakText(R.string.pension_calculator_custom_percentage_header)
                    )
                )
                // Starts from the empty-string resource; onTextChanged does nothing because the
                // listener reads the text only when save is tapped.
                salaryInput = SniTextInputItem(
                    text = getString(R.string.generic_empty),
                    hintResId = R.string.pension_calculator_custom_percentage,
                    suffixText = getString(R.string.pension_percent_suffix),
                    onTextChanged = { },
                    isNumeric = true,
                ).also {
                    add(it)
                }
            }
        }
    }
}
