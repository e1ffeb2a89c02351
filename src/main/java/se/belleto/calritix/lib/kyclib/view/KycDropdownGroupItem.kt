/*
 * Shows one question as a row; a tap opens a single-choice dialog of its answers. The picked
 * answer is kept in the item, written into the row and reported to the listener with the
 * question's id. Until an answer is picked, the row shows the choose prompt.
 */
package se.belleto.calritix.lib.kyclib.view

import android.content.Context
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.kyclib.model.Answer
import se.belleto.calritix.lib.kyclib.model.KycQuestion

/**
 * A question with a dropdown: a tap opens a dialog of the question's answers; the answer picked
 * is shown under the question and passed to [actionListener].
 */
class KycDropdownGroupItem(
    private val contextParam: Context,
    private val questionParam: KycQuestion,
    private val actionListener: KycDropdownListener
) : Item<ViewHolder>() {

    /**
     * Kept in the item, not in the question, so it outlives rebinds of this item but not a new
     * item made for the same question.
     */
    private var selected: Answer? = null

    override fun getLayout(): Int = R.layout.kyc_dropdown_group_item

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.findViewById<TextView>(R.id.kyc_dropdown_question).text = questionParam.question
        val value = viewHolder.itemView.findViewById<TextView>(R.id.kyc_dropdown_value)
        value.text = selected?.value ?: contextParam.getString(R.string.kyc_dropdown_choose)
        // The listener is set on every bind so that it captures this bind's value view.
        viewHolder.itemView.setOnClickListener { showAnswers(value) }
    }

    private fun showAnswers(value: TextView) {
        val answers = questionParam.answers.orEmpty()
        // indexOf(selected) is -1 while nothing is picked, or when the picked answer equals none
        // in the list, so the dialog opens with no row checked.
        AlertDialog.Builder(contextParam)
            .setTitle(questionParam.question)
            .setSingleChoiceItems(answers.map { it.value }.toTypedArray(), answers.indexOf(selected)) { dialog, which ->
                selected = answers[which]
                value.text = answers[which].value
                dialog.dismiss()
                // Reported after the dialog is dismissed; the id may be null, as the listener's
                // type allows.
                actionListener.onKycDropdownAnswer(questionParam.id, answers[which])
            }
            .show()
    }
}
