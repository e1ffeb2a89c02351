/*
 * A vertical layout that inflates its own frame and builds KYC questions into its questions
 * container. The caller sets response first, then calls addQuestion once per question. Each call
 * creates a multiple-option answer view with one checkbox per answer option and records it in
 * answerViews under the question's title string id. KycFragment adds its picker to that map, and
 * KycFragmentHandler uses it to show field errors. setReadOnly only toggles a marker view.
 */
package se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.kyc

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.StringRes

import com.google.android.material.textview.MaterialTextView

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.advisory.customerInventory.udf.item.ChipCheckedListener
import se.belleto.calritix.feature.savingsinvestments.funds.details.model.CacheActionHandler
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.tde.kyc.KycSavingBaseInfoResponse
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.tde.kyc.answerOptions
import se.belleto.calritix.ui.selection.OakCheckBox

class KycQuestionnaire @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs, 0) {
    val questionsContainer: LinearLayout?
    val errorView: MaterialTextView?
    private val readOnlyMarkerView: View?

    val answerViews = mutableMapOf<Int, View>()

    /**
     * Must be set before addQuestion; while it is null, a question gets a title but no checkboxes.
     */
    var response: KycSavingBaseInfoResponse? = null

    init {
        // Attaches the layout to this view so the child lookups below can find their views.
        LayoutInflater.from(context).inflate(R.layout.kyc_questionaire, this, true)
        questionsContainer = findViewById(R.id.questionsContainer)
        errorView = findViewById(R.id.erroView)
        readOnlyMarkerView = findViewById(R.id.readOnlyMakerView)
        orientation = VERTICAL
    }

    fun setReadOnly(isReadOnly: Boolean) {
        readOnlyMarkerView?.visibility = if (isReadOnly) View.VISIBLE else View.GONE
    }

    /**
     * Options come from response by title id, and a null selected flag shows as unchecked. The
     * extra margin view is hidden only for the saving purpose question, which KycFragment adds
     * first.
     */
    fun addQuestion(@StringRes title: Int, listener: CacheActionHandler? = null) {
        KycQuestionMultipleOptionsAnswer(context, null, 0).apply {
            val answerOptionsString = response?.answerOptions(title)
            val disableDividerLine = title == R.string.oia_kyc_savingPurposeAnswerOptions
            LayoutInflater.from(context).inflate(
                R.layout.kyc_question_multiple_options,
                this,
                true
            )
            val questionTitle: TextView? = findViewById<MaterialTextView>(R.id.kycQuestionTitle)
            checkBoxContainer = findViewById(R.id.kycQuestionCheckBoxContainer)
            errorView = findViewById(R.id.erroView)
            title.let { context.getString(it) }.also {
                questionTitle?.text = it
            }

            val questionView = this
            answerOptionsString?.forEach { answer ->
                (View.inflate(context, R.layout.kyc_checkbox, null) as? OakCheckBox)?.apply {
                    setLabel(answer.label)
                    setChecked(answer.selected ?: false)
                    // Each checkbox listener gets its answer, the question's handler (null for
                    // purpose and origin of money) and the question view.
                    setOnCheckedChangeListener(ChipCheckedListener(2, answer, listener, questionView))
                }.also {
                    checkBoxContainer?.addView(it)
                }
            }

            findViewById<View>(R.id.kycExtraMargin)?.also {
                it.visibility = if (disableDividerLine) View.GONE else View.VISIBLE
            }
            questionsContainer?.addView(this)
        }.also {
            answerViews[title] = it
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
