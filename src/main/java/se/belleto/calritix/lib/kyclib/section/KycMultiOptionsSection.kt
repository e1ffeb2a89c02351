/*
 * Shows one question as a single list row with a check box for each option, so any number of
 * options can be ticked. The section holds just this row. Each bind writes the question, shows the
 * help text only when a string resource is given, and rebuilds the check boxes from the question's
 * options. A tick is first stored in the option's selected flag, so a later bind shows it, and is
 * then reported to the answer listener.
 */
package se.belleto.calritix.lib.kyclib.section

import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.kyclib.Kyc
import se.belleto.calritix.lib.kyclib.model.KycQuestion

/**
 * A question answered with any of its options, each a check box whose changes go to
 * [kycAnswerListener]; [helpButtonTitle], where given, is shown under the question.
 */
class KycMultiOptionsSection(
    private val kycQuestion: KycQuestion,
    private val kycAnswerListener: Kyc.KycAnswerListener,
    @StringRes private val helpButtonTitle: Int?
) : Section() {

    init {
        add(OptionsItem())
    }

    private inner class OptionsItem : Item<ViewHolder>() {

        override fun getLayout(): Int = R.layout.kyc_multi_options_item

        override fun bind(viewHolder: ViewHolder, position: Int) {
            val view = viewHolder.itemView
            view.findViewById<TextView>(R.id.kyc_question_text).text = kycQuestion.question
            view.findViewById<TextView>(R.id.kyc_help_text).apply {
                isVisible = helpButtonTitle != null
                helpButtonTitle?.let { setText(it) }
            }
            val options = view.findViewById<LinearLayout>(R.id.kyc_options)
            // Rows are recycled, so the previous bind's check boxes are removed first; without
            // this, options would pile up on every rebind.
            options.removeAllViews()
            kycQuestion.options.orEmpty().forEach { option ->
                options.addView(CheckBox(options.context).apply {
                    text = option.value
                    // A null selected counts as unticked. The state is set before the listener is
                    // attached, so showing a stored answer does not report it again.
                    isChecked = option.selected == true
                    setOnCheckedChangeListener { _, checked ->
                        option.selected = checked
                        kycAnswerListener.onKycAnswer(kycQuestion, option, checked)
                    }
                })
            }
        }
    }
}
