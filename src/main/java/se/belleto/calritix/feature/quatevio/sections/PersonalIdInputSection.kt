/*
 * Builds a groupie Section that holds one text-input item for the child's personal identity
 * number, rebuilt from the view model on creation and on every liveIdNumber emission.
 */
package se.belleto.calritix.feature.quatevio.sections

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.quatevio.view.ChildServiceTextInputListItem
import se.belleto.calritix.feature.quatevio.viewmodel.QuateVioViewModel

class PersonalIdInputSection(
    val viewmodel: QuateVioViewModel,
    val lifecycleOwner: LifecycleOwner,
    val context: Context,
    val onIdChanged: () -> Unit) : Section() {

    val helperTextResId: Int = R.string.child_services_add_child_screen_child_personal_identity_number_helper_text
    val hintTextResId: Int = R.string.child_services_add_child_screen_child_personal_identity_number_hint_text

    init {
        // Fills the section before any emission, with no error shown.
        refreshInput(null)

        // Each emitted value is passed on as the error text, not as the input value.
        viewmodel.liveIdNumber.observe(lifecycleOwner) {
            refreshInput(it)
        }
    }

    fun refreshInput(errorText: String?) {
        update(listOf(ChildServiceTextInputListItem(
            viewmodel.childPersonalIdNumber,
            context.getString(hintTextResId),
            context.getString(helperTextResId),
            errorText,
            onIdChanged
        )), true)
    }
}
