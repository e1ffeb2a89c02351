/*
 * A vertical layout that shows a type-specific icon over one or two text lines as search feedback.
 * The init block inflates and binds the layout. When XML attributes are present, it applies the
 * type, both texts and both per-line content descriptions through the public setters, so XML and
 * code reach the views the same way. getContentDescriptionOrText combines what each line would
 * announce. A description set on the whole layout is still applied, but it is logged as an error.
 */
package se.belleto.calritix.ui.search

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.databinding.OakSearchFeedbackBinding
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setContentDescriptionText
import se.belleto.calritix.ui.utils.setTextOrHide

class OakSearchFeedback @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

      val binding: OakSearchFeedbackBinding

    /**
     * Each constant returns its own drawable, so setType needs no branching; the declaration order
     * matters because the styleable integer is used as an index into values().
     */
    enum class Type {
        SEARCH_FOR {
            @DrawableRes
            override fun getIconRes(): Int = R.drawable.oak_ic_search
        },
        NO_RESULT {
            @DrawableRes
            override fun getIconRes(): Int = R.drawable.oak_ic_empty
        };

        @DrawableRes
        abstract fun getIconRes(): Int

        companion object
    }

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.oak_search_feedback, this, true)

        binding = OakSearchFeedbackBinding.bind(this)

        attrs?.run {
            context.obtainStyledAttributes(this, R.styleable.OakSearchFeedback).apply {
                // The type attribute defaults to 0, so a missing value selects SEARCH_FOR and 1
                // selects NO_RESULT.
                setType(Type.values()[getInt(R.styleable.OakSearchFeedback_oakSearchFeedbackC_type, 0)])

                // getText returns null for a missing attribute, which resolves to the nullable
                // CharSequence overload and is passed on as the line's text.
                getText(R.styleable.OakSearchFeedback_oakSearchFeedbackB_firstLine).apply {
                    setFirstLineText(this)
                }
                getText(R.styleable.OakSearchFeedback_oakSearchFeedbackE_secondLine).apply {
                    setSecondLineText(this)
                }

                // The raw text is wrapped in OakText because the per-line description setters
                // accept only that type.
                getText(R.styleable.OakSearchFeedback_oakSearchFeedbackA_firstLineContentDescription).apply {
                    setFirstLineContentDescription(OakText(this))
                }
                getText(R.styleable.OakSearchFeedback_oakSearchFeedbackD_secondLineContentDescription).apply {
                    setSecondLineContentDescription(OakText(this))
                }
                // The TypedArray goes back to the shared pool here, so no attribute may be read
                // after this call.
                recycle()
            }
        }

    }

    fun setFirstLineText(text: OakText) {
        setFirstLineText(text.resolve(context))
    }

    fun setSecondLineText(text: OakText?) {
        setSecondLineText(text?.resolve(context))
    }

    fun setFirstLineText(text: CharSequence?) {
        binding.firstLine.text = text
    }

    fun setSecondLineText(text: CharSequence?) {
        binding.secondLine.setTextOrHide(text)
    }

    /**
     * The first line always contributes, using its content description or else its text; the
     * second line contributes only when its text is non-empty. joinToString uses the default ", "
     * separator, so "No hits" and "Try another word" become "No hits, Try another word".
     */
    fun getContentDescriptionOrText(): CharSequence {
        val list = mutableListOf<CharSequence>()
        binding.apply {
            val firstLine = firstLine
            val secondLine = secondLine

            list.add(firstLine.contentDescription ?: binding.firstLine.text)

            if (!secondLine.text.isNullOrEmpty()) {
                list.add(secondLine.contentDescription ?: secondLine.text)
            }
        }
        return list.joinToString()
    }

    /**
     * The description lands on the layout itself, while getContentDescriptionOrText reads only the
     * per-line descriptions set below.
     */
    override fun setContentDescription(contentDescription: CharSequence?) {
        super.setContentDescription(contentDescription)
        Log.e(OakSearchFeedback::class.java.name, "Instead of setContentDescription function use the specific contentDescription functions or attributes for the class")
    }

    fun setFirstLineContentDescription(contentDescription: OakText?) {
        binding.firstLine.setContentDescriptionText(contentDescription)
    }

    fun setSecondLineContentDescription(contentDescription: OakText?) {
        binding.secondLine.setContentDescriptionText(contentDescription)
    }

    /**
     * Only the icon follows the type; both text lines are left unchanged.
     */
    fun setType(type: Type) {
        binding.apply {
            icon.setImageResource(type.getIconRes())
        }
    }
}
