/*
 * A page stepper: left and right arrow areas sit on either side of a center area showing an
 * optional icon and one or two text lines. Clicks on each area call a lambda stored in a field.
 * Because the field is read at click time, listeners can be replaced or cleared after init. The
 * center description is rebuilt from both lines whenever either changes, until an explicit
 * description switches contentDescriptionAuto off for good. Arrow descriptions start as fixed
 * previous and next strings and can be extended with extra text.
 */
package se.belleto.calritix.ui.selection

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.TooltipCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.databinding.OakPageStepperBinding
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setImageResourceOrHide
import se.belleto.calritix.ui.utils.setTextOrHide
import se.belleto.calritix.ui.utils.accessibility.setAccessibilityClassName

class OakPageStepper @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {

    private var leftArrowClickListener: (() -> Unit)? = null

    private var rightArrowClickListener: (() -> Unit)? = null

    private var centerClickListener: (() -> Unit)? = null

    private val binding: OakPageStepperBinding

    /**
     * True until setCenterContentDescription receives non-null text; nothing sets it back to true.
     */
    private var contentDescriptionAuto = true

    init {
        inflate(context, R.layout.oak_page_stepper, this)

        binding = OakPageStepperBinding.bind(this)

        // This must run before the attributes are read, because the arrow description setters
        // replace the default description set here.
        setupArrowClickArea(binding.leftArrowClickArea, R.string.oak_page_stepper_arrow_content_description_previous)
        setupArrowClickArea(binding.rightArrowClickArea, R.string.oak_page_stepper_arrow_content_description_next)

        attrs?.run {
            context.obtainStyledAttributes(this, R.styleable.OakPageStepper).apply {
                // A missing icon attribute yields resource id 0, which is passed on unchanged.
                setFirstLineIcon(getResourceId(R.styleable.OakPageStepper_oakPageStepperB_firstLineIcon, 0))
                setFirstLineText(getText(R.styleable.OakPageStepper_oakPageStepperC_firstLineText))
                setSecondLineText(getText(R.styleable.OakPageStepper_oakPageStepperF_secondLineText))
                // A null attribute leaves contentDescriptionAuto true, so the description built
                // from the two lines stays.
                setCenterContentDescription(getText(R.styleable.OakPageStepper_oakPageStepperA_centerContentDescription))
                getText(R.styleable.OakPageStepper_oakPageStepperD_leftArrowContentDescription)?.let {
                    setLeftArrowContentDescription(OakText(it))
                }
                getText(R.styleable.OakPageStepper_oakPageStepperE_rightArrowContentDescription)?.let {
                    setRightArrowContentDescription(OakText(it))
                }

                recycle()
            }
        }

        binding.apply {
            // The lambda reads centerClickListener on each click, so later calls to
            // setCenterOnClickListener take effect.
            centerClickArea.setOnClickListener {
                centerClickListener?.invoke()
            }
        }
    }

    fun setLeftArrowOnClickListener(listener: (() -> Unit)?) {
        leftArrowClickListener = listener
    }

    fun setRightArrowOnClickListener(listener: (() -> Unit)?) {
        rightArrowClickListener = listener
    }

    /**
     * A non-null listener makes the center visible, focusable and announced as a button; null only
     * removes the button role and leaves visibility and focusability as they were.
     */
    fun setCenterOnClickListener(listener: (() -> Unit)?) {
        binding.apply {
            if (listener != null) {
                centerClickArea.visibility = View.VISIBLE
                centerClickArea.isFocusable = true
                centerClickArea.setAccessibilityClassName(Button::class.java.name)
            } else {
                centerClickArea.setAccessibilityClassName(null)
            }
        }
        centerClickListener = listener
    }

    fun setFirstLineIcon(@DrawableRes drawableRes: Int) {
        binding.firstLineIcon.setImageResourceOrHide(drawableRes)
    }

    /**
     * Unlike the resource overload, visibility is handled here: a null drawable sets the icon to
     * GONE.
     */
    fun setFirstLineIcon(drawable: Drawable?) {
        binding.firstLineIcon.apply {
            setImageDrawable(drawable)
            isVisible = drawable != null
        }
    }

    fun setFirstLineText(text: CharSequence?) {
        binding.firstLine.text = text
        updateContentDescription()
    }

    fun setFirstLineText(text: OakText) {
        setFirstLineText(text.resolve(context))
    }

    fun setSecondLineText(text: CharSequence?) {
        binding.secondLine.setTextOrHide(text)
        updateContentDescription()
    }

    fun setSecondLineText(text: OakText) {
        setSecondLineText(text.resolve(context))
    }

    /**
     * Null is ignored, keeping both the previous description and the automatic mode.
     */
    fun setCenterContentDescription(text: CharSequence?) {
        text?.apply {
            binding.centerClickArea.contentDescription = this
            contentDescriptionAuto = false
        }
    }

    fun setCenterContentDescription(text: OakText?) {
        setCenterContentDescription(text?.resolve(context))
    }

    /**
     * The fixed previous string is prefixed with a space, so "page 3" yields "<previous string>
     * page 3"; null keeps the current description.
     */
    fun setLeftArrowContentDescription(text: OakText?) {
        text?.run {
            binding.leftArrowClickArea.apply {
                val previousText = resources.getString(R.string.oak_page_stepper_arrow_content_description_previous)
                contentDescription = listOf(previousText, resolve(context)).joinToString(separator = " ")
            }
        }
    }

    fun setRightArrowContentDescription(text: OakText?) {
        text?.run {
            binding.rightArrowClickArea.apply {
                val nextText = resources.getString(R.string.oak_page_stepper_arrow_content_description_next)
                contentDescription = listOf(nextText, resolve(context)).joinToString(separator = " ")
            }
        }
    }

    /**
     * The icon and the click area are switched together, and focusability follows the enabled
     * flag, so a disabled arrow is skipped during focus navigation.
     */
    fun setLeftArrowEnabled(isEnabled: Boolean) {
        binding.apply {
            leftArrowIcon.isEnabled = isEnabled
            leftArrowClickArea.apply {
                this.isEnabled = isEnabled
                isFocusable = isEnabled
            }
        }
    }

    fun setRightArrowEnabled(isEnabled: Boolean) {
        binding.apply {
            rightArrowIcon.isEnabled = isEnabled
            rightArrowClickArea.apply {
                this.isEnabled = isEnabled
                isFocusable = isEnabled
            }
        }
    }

    /**
     * The string resource becomes both the tooltip and the initial content description of the
     * area.
     */
    private fun setupArrowClickArea(parent: FrameLayout, @StringRes invalidInputMessage: Int) {
        parent.apply {
            val message = resources.getString(invalidInputMessage)

            // Forwards the click to the listener of the arrow this area belongs to
            setOnClickListener {
                // Identity against the left area picks the listener; the only other area set up
                // this way is the right one.
                if (this == binding.leftArrowClickArea) {
                    leftArrowClickListener?.invoke()
                } else {
                    rightArrowClickListener?.invoke()
                }
            }

            TooltipCompat.setTooltipText(this, message)

            setAccessibilityClassName(Button::class.java.name)
            contentDescription = message
        }
    }

    // Builds the center description from both text lines unless one was set explicitly
    private fun updateContentDescription() {
        if (!contentDescriptionAuto) return

        // Lines "March" and "Week 2" give "March. Week 2"; an empty second line gives just
        // "March".
        val title = StringBuilder().apply {
            binding.apply {
                append(firstLine.text)

                if (!secondLine.text.isNullOrEmpty()) {
                    append(". ")
                    append(secondLine.text)
                }
            }
        }.toString()

        binding.apply {
            centerClickArea.contentDescription = title
        }
    }
}
