/*
 * Groupie section that holds a single text input row for the child's personal identity number. It
 * reacts to changes in the view model's personalIdNumber through an observer tied to
 * lifecycleOwner.
 */
package se.belleto.calritix.lib.quatevio.sections

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.lending.upcomingloanpayment.presentation.FragmentActionHandler
import se.belleto.calritix.lib.quatevio.view.ChildServiceTextInputListItem
import se.belleto.calritix.lib.quatevio.viewmodel.QuateVioViewModel

class PersonalIdInputSection(
    val viewmodel: QuateVioViewModel,
    val lifecycleOwner: LifecycleOwner,
    val context: Context,
    val onInputChanged: () -> Unit
) : Section() {
    val helperTextResId = R.string.child_services_add_child_screen_child_personal_identity_number_helper_text
    val hintTextResId = R.string.child_services_add_child_screen_child_personal_identity_number_hint_text
    val inputItem: ChildServiceTextInputListItem by lazy(FragmentActionHandler(this, 4))

    init {
        // The property initializers above run first, so the resource ids are already set when the
        // lazy item is built here. Passing true asks Section.update to detect moves.
        update(listOf(inputItem), true)
        viewmodel.personalIdNumber.observe(lifecycleOwner, PersonalIdInputSectionHandler(this, 1)::invoke)
    }
}
