/*
 * Shows a non-cancelable dialog made of a header, a phone number text input, spacing and Cancel
 * and OK buttons. The dialog is laid out as a RecyclerView driven by a Groupie adapter filled in
 * onViewCreated. Both buttons only call dismiss, and the input item is kept in a lazy property so
 * that one instance serves the fragment.
 */
package se.belleto.calritix.feature.initialpublicoffering.fragment.legacy

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.addSpaceItem
import se.belleto.calritix.savingsinvestments.groupie.SniTextInputItem
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class EnterPhoneNumberLegacyFragment : DialogFragment() {

    /**
     * Created once, on first use in onViewCreated, and reused for the life of this fragment
     * instance.
     */
    private val phoneNumberItem by lazy {
        SniTextInputItem(
                hint = OakText(R.string.ipo_phone_number),
                inputType = InputType.TYPE_CLASS_PHONE
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate, before the dialog is created, so that the theme applies to
        // the dialog window.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.OakAlertDialogTheme)
        // Back presses and touches outside the dialog do not close it, so the Cancel and OK
        // buttons are the only way out.
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // The root of this layout must be a RecyclerView, because onViewCreated casts the view to
        // one.
        return inflater.inflate(R.layout.alert_dialog_list_layout, container, false)
    }

    /**
     * Each lifecycle override first passes this fragment and a fixed code to the instrumentation
     * runtime, then calls the superclass.
     */
    override fun onPause() {
        InstrumentationCallbacks.m(this, 2)
        super.onPause()
    }

    override fun onResume() {
        InstrumentationCallbacks.m(this, 3)
        super.onResume()
    }

    override fun onStart() {
        InstrumentationCallbacks.m(this, 0)
        super.onStart()
    }

    override fun onStop() {
        InstrumentationCallbacks.m(this, 1)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Throws ClassCastException if the inflated root is not a RecyclerView.
        val listView = view as RecyclerView

        val adapter = GroupAdapter<GroupieViewHolder>()

        with(adapter) {
            add(OakHeaderItem(R.string.ipo_enter_phone_number))
            add(phoneNumberItem)
            add(OakSpaceItem(OakSpacingSize.TRIPLE))
            add(OakButtonsItem(
                    combination = Combination.TEXT_PRIMARY,
                    leftButtonConfig = ButtonConfig(
                            title = OakText(R.string.generic_cancel),
                            onClickListener = View.OnClickListener { dismiss() }
                    ),
                    rightButtonConfig = ButtonConfig(
                            title = OakText(R.string.generic_ok),
                            onClickListener = View.OnClickListener { dismiss() }
                    )
            ))

            // Adds trailing space below the buttons through the addSpaceItem extension on the
            // adapter.
            addSpaceItem(OakSpacingSize.TRIPLE)
        }

        // The adapter is attached after all items have been added, so the list is complete on its
        // first layout.
        listView.adapter = adapter
    }
}
