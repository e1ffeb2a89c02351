package se.belleto.calritix.lib.kyclib.view

import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.kyclib.Kyc
import se.belleto.calritix.lib.kyclib.model.KycQuestion

/**
 * A question answered with one of its options; the option picked goes to [kycAnswerListener]. Built
 * with a [KycRadioGroupListener] it shows the question's answers instead, the one selected checked,
 * and tells the listener the answer's place and key. Each answer is read out with its question.
 */
class KycRadioGroupItem(
    private val kycQuestion: KycQuestion,
    private val kycAnswerListener: Kyc.KycAnswerListener?
) : Item<ViewHolder>() {

    private var radioGroupListener: KycRadioGroupListener? = null

    constructor(kycRadioGroupQuestion: KycQuestion, kycRadioGroupListener: KycRadioGroupListener) :
        this(kycRadioGroupQuestion, null) {
        radioGroupListener = kycRadioGroupListener
    }

    override fun getLayout(): Int = R.layout.kyc_radio_group_item

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.findViewById<TextView>(R.id.kyc_question_text).text = kycQuestion.question
        val group = viewHolder.itemView.findViewById<RadioGroup>(R.id.kyc_radio_group)
        group.removeAllViews()
        val listener = radioGroupListener
        if (listener != null) {
            kycQuestion.answers.orEmpty().forEachIndexed { index, answer ->
                group.addView(RadioButton(group.context).apply {
                    text = answer.value
                    contentDescription = "${answer.value}: ${kycQuestion.question}"
                    isChecked = answer.selected == true
                    setOnClickListener { listener.onKycRadioGroupButtonListener((index + 1).toString(), answer.key.orEmpty()) }
                })
            }
            return
        }
        kycQuestion.options.orEmpty().forEach { option ->
            group.addView(RadioButton(group.context).apply {
                text = option.value
                contentDescription = "${option.value}: ${kycQuestion.question}"
                isChecked = option.selected == true
                setOnClickListener { kycAnswerListener?.onKycAnswer(kycQuestion, option, true) }
            })
        }
    }
}
