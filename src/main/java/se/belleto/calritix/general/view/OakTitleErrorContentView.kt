/*
 * A vertical LinearLayout that stacks an optional title, an error view and a content container,
 * all inflated from its own layout. XML attributes set the first title, error message and error
 * state. After XML inflation, any children declared inside this view are moved into the content
 * container, where `content` reads the first of them. The setters forward to the bound title and
 * error views.
 */
package se.belleto.calritix.general.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.annotation.StringRes
import androidx.core.view.isVisible

import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.olduilib.databinding.OakTitleErrorContentViewBinding
import se.belleto.calritix.ui.error.OakErrorView
import se.belleto.calritix.ui.utils.OakText

class OakTitleErrorContentView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) : LinearLayout(context, attributeSet, 0), OakErrorView {
    private val binding: OakTitleErrorContentViewBinding

    init {
        orientation = VERTICAL

        // Passing this as the root attaches the layout's title, error and content views as direct
        // children, which is what bind(this) then looks up.
        LayoutInflater.from(context).inflate(R.layout.oak_title_error_content_view, this)

        binding = OakTitleErrorContentViewBinding.bind(this)

        val typedArray = context.obtainStyledAttributes(
            attributeSet,
            se.belleto.calritix.lib.olduilib.R.styleable.OakTitleErrorContentView,
            0,
            0
        )

        binding.titleView.text = typedArray.getString(se.belleto.calritix.lib.olduilib.R.styleable.OakTitleErrorContentView_title)

        // A missing attribute gives null, so the title stays hidden unless a non-blank title was
        // set in XML.
        binding.titleView.isVisible = !binding.titleView.text.isNullOrBlank()

        // getString returns null when errorMessage is not set; the null is wrapped in OakText as
        // it is.
        binding.errorView.errorText = OakText(typedArray.getString(se.belleto.calritix.lib.olduilib.R.styleable.OakTitleErrorContentView_errorMessage))

        binding.errorView.isErrorState = typedArray.getBoolean(se.belleto.calritix.lib.olduilib.R.styleable.OakTitleErrorContentView_errorState, false)

        // The TypedArray must not be read after recycle, so every attribute is read before this
        // line.
        typedArray.recycle()
    }

    /**
     * Returns only the first moved child, or null when none was declared in XML.
     */
    val content: View? get() = binding.contentContainer.getChildAt(0)

    override val errorText: String get() = binding.errorView.text.toString()

    override val isErrorVisible: Boolean get() = binding.errorView.isVisible

    override fun setErrorText(errorText: CharSequence?) {
        binding.errorView.errorText = OakText(errorText)
    }

    fun setTitle(title: CharSequence?) {
        binding.titleView.text = title
        // A null or blank title hides the title row rather than leaving an empty line.
        binding.titleView.isVisible = !title.isNullOrBlank()
    }

    override fun setErrorText(@StringRes error: Int) {
        binding.errorView.errorText = OakText(error)
    }

    fun setErrorText(errorText: OakText) {
        binding.errorView.errorText = errorText
    }

    override fun setErrorState(hasError: Boolean) {
        binding.errorView.isErrorState = hasError
    }

    fun setTitle(@StringRes title: Int) {
        binding.titleView.setText(title)
        // This overload shows the title without checking the resolved string, so a blank resource
        // still leaves the title visible.
        binding.titleView.isVisible = true
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // By now the children written inside this view in XML sit next to the inflated ones. They
        // are gathered first and moved afterwards, because removing views while indexing by
        // childCount would shift the indices and skip children. The list keeps their XML order
        // inside contentContainer.
        val oldViews = mutableListOf<View>()

        // Copy the children outside the content container
        for (i in 0 until childCount) {
            getChildAt(i).let {
                if (
                    it != binding.titleView
                    && it != binding.errorView
                    && it != binding.contentContainer
                ) {
                    oldViews.add(it)
                }
            }
        }

        for (oldView in oldViews) {
            removeView(oldView)
            binding.contentContainer.addView(oldView)
        }
    }
}
