/*
 * Compound view that inflates a step label and a title, fills them from the android:text, step and
 * maxStep XML attributes, and shows the step label only while both counters are positive. Each
 * setter writes straight to its child view. setStep and setMaxStep each reformat both step
 * strings, so they can be called in either order. Content descriptions are routed to the title
 * view, and while that view is still unassigned the value is held in pendingDescription instead.
 */
package se.belleto.calritix.ui.text

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setOakText

class OakPageTitleSteps @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet?
) : ConstraintLayout(context, attrs, 0) {

    private val stepView: AppCompatTextView
    private val titleView: AppCompatTextView

    /**
     * Both counters start at 0, which keeps the step label hidden until each has been given a
     * positive value.
     */
    private var step: Int = DEFAULT_VALUE
    private var maxStep: Int = DEFAULT_VALUE

    private var pendingDescription: CharSequence? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.oak_page_title_steps, this, true)
        stepView = findViewById(R.id.oak_page_title_steps_step)
        titleView = findViewById(R.id.oak_page_title_steps_title)

        attrs?.apply {
            val styledAttributes = context.obtainStyledAttributes(this, R.styleable.OakPageTitleSteps)
            setText(OakText(styledAttributes.getText(R.styleable.OakPageTitleSteps_android_text)))
            // A missing attribute falls back to 0, so after setStep alone the label stays hidden
            // because maxStep is still 0.
            setStep(styledAttributes.getInt(R.styleable.OakPageTitleSteps_oakPageTitleStepsB_step, DEFAULT_VALUE))
            setMaxStep(styledAttributes.getInt(R.styleable.OakPageTitleSteps_oakPageTitleStepsA_maxStep, DEFAULT_VALUE))
            styledAttributes.recycle()
        }
        pendingDescription?.also { contentDescription = it }
        pendingDescription = null
    }

    fun setText(value: CharSequence) {
        titleView.text = value
    }

    @Suppress("unused")
    fun setText(@StringRes value: Int) {
        titleView.setText(value)
    }

    fun setText(text: OakText) {
        titleView.setOakText(text)
    }

    fun setText(text: String?) {
        titleView.text = text
    }

    @Suppress("unused")
    fun getText(): CharSequence = titleView.text

    @Suppress("SENSELESS_COMPARISON")
    override fun setContentDescription(contentDescription: CharSequence?) {
        // The View constructor may call this before titleView is assigned
        if (titleView == null) {
            pendingDescription = contentDescription
        } else {
            titleView.contentDescription = contentDescription
        }
    }

    fun setStep(value: Int) {
        step = value
        updateStepLabels()
    }

    fun setMaxStep(value: Int) {
        maxStep = value
        updateStepLabels()
    }

    private fun updateStepLabels() {
        // For step 2 and maxStep 5 the label is visible. A 0 or negative value in either hides it,
        // but the text and description are still formatted with those numbers.
        val visibility = if (step > 0 && maxStep > 0) View.VISIBLE else View.GONE

        stepView.visibility = visibility
        stepView.text = resources.getString(R.string.oak_page_title_steps_step_text, step, maxStep)
        stepView.contentDescription = resources.getString(R.string.oak_page_title_steps_step_content_description, step, maxStep)
    }

    companion object {
        const val DEFAULT_VALUE: Int = 0
    }
}
