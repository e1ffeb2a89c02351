package se.belleto.calritix.lib.kyclib.view

import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.kyclib.Kyc
import se.belleto.calritix.lib.kyclib.model.KycQuestion

/** A question answered with one of its options; the option picked goes to [kycAnswerListener]. */
class KycRadioGroupItem(
    private val kycQuestion: KycQuestion,
    private val kycAnswerListener: Kyc.KycAnswerListener
) : Item<ViewHolder>() {

    override fun getLayout(): Int = R.layout.kyc_radio_group_item

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.findViewById<TextView>(R.id.kyc_question_text).text = kycQuestion.question
        val group = viewHolder.itemView.findViewById<RadioGroup>(R.id.kyc_radio_group)
        group.removeAllViews()
        kycQuestion.options.orEmpty().forEach { option ->
            group.addView(RadioButton(group.context).apply {
                text = option.value
                setOnClickListener { kycAnswerListener.onKycAnswer(kycQuestion, option, true) }
            })
        }
    }
}
