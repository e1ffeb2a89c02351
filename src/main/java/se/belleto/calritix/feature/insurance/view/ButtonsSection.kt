package se.belleto.calritix.feature.insurance.view

import android.view.View
import android.widget.Button
import androidx.lifecycle.LifecycleOwner
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.utils.OakText

/**
 * The buttons under a life sign-up's step: "Fortsätt"
 * ([continueText]) runs [onPrimaryActionClick] while [isContinueEnabled]; the end icon (read out as
 * [endIconActionDescription]) shows once the step's view model has sent its event ([handleEndIconEvent]).
 */
class ButtonsSection(
    private val continueText: OakText,
    private val endIconActionDescription: String,
    private val onPrimaryActionClick: () -> Unit
) : Item<ViewHolder>() {

    private var lifecycleOwner: LifecycleOwner? = null
    private var endIconShown = false

    var isContinueEnabled = false
        set(value) {
            if (field != value) {
                field = value
                notifyChanged()
            }
        }

    /** The owner of the view the section is shown in. */
    fun setLifecycleOwner(owner: LifecycleOwner) {
        lifecycleOwner = owner
    }

    fun handleEndIconEvent(event: Any?) {
        if (endIconShown != (event != null)) {
            endIconShown = event != null
            notifyChanged()
        }
    }

    override fun getLayout(): Int = R.layout.list_item_buttons_section

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val root = viewHolder.itemView
        root.findViewById<Button>(R.id.buttonsSectionContinue).apply {
            text = continueText.resolve(context)
            isEnabled = isContinueEnabled
            setOnClickListener { onPrimaryActionClick() }
        }
        root.findViewById<View>(R.id.buttonsSectionEndIcon).apply {
            contentDescription = endIconActionDescription
            visibility = if (endIconShown) View.VISIBLE else View.GONE
        }
    }
}
