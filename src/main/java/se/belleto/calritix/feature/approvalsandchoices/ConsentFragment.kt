package se.belleto.calritix.feature.approvalsandchoices

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.xwray.groupie.Item
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

/**
 * Base class for consent screens: subclasses supply the items, and a sign button is always
 * appended after them.
 */
internal abstract class ConsentFragment: ApprovalsAndChoicesBaseFragment() {

    abstract val consentItems: MutableList<Item<*>>

    abstract fun onConsentsUpdated()

    abstract fun onConsentsCleared()

    abstract fun onContinue()

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.consentUpdated.observe(
            viewLifecycleOwner,
            Observer {
                // true means the consents were updated and false means they were cleared; each
                // goes to its own hook.
                if (it) {
                    onConsentsUpdated()
                } else {
                    onConsentsCleared()
                }
            }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The list is set once per view creation, so consentItems must be ready by onViewCreated.
        adapter.update(
            consentItems + listOf(
                OakSpaceItem(OakSpacingSize.DEFAULT),
                OakButtonItem(
                    button = Button.SIGN,
                    text = OakText(R.string.approvals_and_choices_consent_approve),
                    onClick = ::onContinue
                )
            )
        )
    }

}
