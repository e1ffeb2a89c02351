/*
 * Binds a single-choice question into a RadioGroup, building its buttons anew from options on each
 * bind.
 */
package se.belleto.calritix.feature.quatevio.view

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.annotation.StringRes
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R

/**
 * A question answered by picking one of [options] (label and value); [selected] is the value
 * picked, [error] the error shown under it. Picking an option calls [onSelected] with its value.
 */
class ChildServiceRadioQuestionItem<T>(
    @StringRes private val question: Int,
    private val options: List<Pair<Int, T>>,
    private val selected: T?,
    @StringRes private val error: Int?,
    private val onSelected: (T) -> Unit
) : Item<ViewHolder>(Objects.hash(R.layout.list_item_child_service_radio_question, question, error).toLong()) {

    override fun getLayout(): Int = R.layout.list_item_child_service_radio_question

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val itemView = viewHolder.itemView
        itemView.findViewById<TextView>(R.id.child_services_question).setText(question)
        val group = itemView.findViewById<RadioGroup>(R.id.child_services_options)
        // The listener is cleared before the buttons are removed and added again, so a reused view
        // does not report the rebuild as a pick.
        group.setOnCheckedChangeListener(null)
        group.removeAllViews()
        options.forEachIndexed { index, (label, value) ->
            group.addView(RadioButton(itemView.context).apply {
                // Fresh ids let the RadioGroup tell its buttons apart; whether a button is checked
                // comes from selected.
                id = View.generateViewId()
                setText(label)
                // Equality with selected decides the check, so a null selected checks nothing
                // unless an option's value is null.
                isChecked = value == selected
                // A click only reports the value; selected here stays as it was until a new item
                // is bound.
                setOnClickListener { onSelected(options[index].second) }
            })
        }
        itemView.findViewById<TextView>(R.id.child_services_question_error).apply {
            // GONE instead of INVISIBLE, so the error line takes no space when there is no error.
            visibility = if (error == null) View.GONE else View.VISIBLE
            error?.let { setText(it) }
        }
    }
}
