/*
 * A larger attention card with a message, optional supporting text, an action button and a close
 * control. It is configured from XML attributes in init and afterwards through setters. Each
 * setter takes a string resource, an OakText or a CharSequence, and each narrows to the
 * CharSequence form that writes to the bound view. The close control shows only while
 * closeButtonClickListener is non-null. Its content description is either an explicit one or, by
 * default, the close label joined with the message's description or text, and that default is
 * rebuilt whenever the message changes. A description set on the card itself is logged and
 * dropped.
 */
package se.belleto.calritix.ui.message

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.Button
import androidx.annotation.StringRes
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.google.android.material.card.MaterialCardView
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.databinding.OakAttentionLargeBinding
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setContentDescriptionText
import se.belleto.calritix.ui.utils.setTextOrHide
import se.belleto.calritix.ui.utils.accessibility.setAccessibilityClassName
import se.belleto.calritix.ui.utils.accessibility.setLabeledBy

class OakAttentionLarge @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null
): MaterialCardView(context, attrs, 0) {

	private val binding: OakAttentionLargeBinding
	private val root: MaterialCardView

	/**
	 * Becomes true once an explicit close description is given; while it is true, the message
	 * setters stop rewriting the close description.
	 */
	private var hasCloseButtonText = false

	init {
		val contextThemeWrapper = context
		val inflater = LayoutInflater.from(contextThemeWrapper)
		inflater.inflate(R.layout.oak_attention_large, this, true)

		binding = OakAttentionLargeBinding.bind(this)
		root = findViewById(R.id.oakattentionlarge_root)

		attrs?.let {
			val typedArray = contextThemeWrapper.obtainStyledAttributes(it, R.styleable.OakAttentionLarge)

			setVariant(OakAttention.Variant.entries[typedArray.getInt(R.styleable.OakAttentionLarge_oakAttentionLargeG_variant, 0)])
			setMessageText(typedArray.getText(R.styleable.OakAttentionLarge_oakAttentionLargeE_messageText))
			setMessageTextContentDescription(typedArray.getText(R.styleable.OakAttentionLarge_oakAttentionLargeF_messageTextContentDescription))
			setSupportingText(typedArray.getText(R.styleable.OakAttentionLarge_oakAttentionLargeH_supportingText))
			setSupportingTextContentDescription(typedArray.getText(R.styleable.OakAttentionLarge_oakAttentionLargeI_supportingTextContentDescription))
			setActionButtonText(typedArray.getText(R.styleable.OakAttentionLarge_oakAttentionLargeA_actionButtonText))
			setActionButtonTextContentDescription(typedArray.getText(R.styleable.OakAttentionLarge_oakAttentionLargeB_actionButtonTextContentDescription))
			// Called after the message setters, so its choice between an explicit and an automatic
			// close description is the one that stands.
			setCloseButtonContentDescription(OakText(typedArray.getText(R.styleable.OakAttentionLarge_oakAttentionLargeD_closeButtonContentDescription)))

			// setLabeledBy gets the message view by default, or null when the attribute is set to
			// false.
			if (typedArray.getBoolean(R.styleable.OakAttentionLarge_oakAttentionLargeC_labeledByMessage, true)) {
				binding.actionButton.setLabeledBy(binding.messageText)
			} else {
				binding.actionButton.setLabeledBy(null)
			}

			typedArray.recycle()
		}

		// The radius goes on this card and on the root card alike, so both are clipped to the same
		// corners.
		elevation = 0.0f
		val corners = context.resources.getDimensionPixelSize(R.dimen.oak_attention_corner_radius).toFloat()
		radius = corners
		root.radius = corners

		binding.actionButton.setOnClickListener {
			actionButtonClickListener?.invoke()
		}

		// Clicks on the touch area, not the icon, reach the close listener, which is read at click
		// time.
		binding.closeTouchArea.setOnClickListener {
			closeButtonClickListener?.invoke()
		}
		// To have the view "Button" read for accessibility
		binding.closeTouchArea.setAccessibilityClassName(Button::class.java.name)
	}

	var actionButtonClickListener: (() -> Unit)? = null

	/**
	 * Assigning null hides both the close icon and its touch area; any non-null listener shows
	 * them.
	 */
	var closeButtonClickListener: (() -> Unit)? = null
		set(value) {
			field = value

			// Update visibility of close button based on listener
			val isVisible = value != null
			binding.closeIcon.isVisible = isVisible
			binding.closeTouchArea.isVisible = isVisible
		}

	fun setActionButtonText(@StringRes text: Int) {
		setActionButtonText(OakText(text))
	}

	fun setActionButtonTextContentDescription(@StringRes text: Int) {
		setActionButtonTextContentDescription(OakText(text))
	}

	fun setMessageText(@StringRes text: Int) {
		setMessageText(OakText(text))
	}

	fun setMessageTextContentDescription(@StringRes text: Int) {
		setMessageTextContentDescription(OakText(text))
	}

	fun setSupportingText(@StringRes text: Int) {
		setSupportingText(OakText(text))
	}

	fun setSupportingTextContentDescription(@StringRes text: Int) {
		setSupportingTextContentDescription(OakText(text))
	}

	fun setActionButtonText(text: OakText?) {
		setActionButtonText(text?.resolve(context))
	}

	fun setActionButtonTextContentDescription(text: OakText?) {
		setActionButtonTextContentDescription(text?.resolve(context))
	}

	fun setMessageText(text: OakText) {
		setMessageText(text.resolve(context))
	}

	fun setMessageTextContentDescription(text: OakText?) {
		setMessageTextContentDescription(text?.resolve(context))
	}

	fun setSupportingText(text: OakText?) {
		setSupportingText(text?.resolve(context))
	}

	fun setSupportingTextContentDescription(text: OakText?) {
		setSupportingTextContentDescription(text?.resolve(context))
	}

	fun setActionButtonText(text: CharSequence?) {
		binding.actionButton.text = text
		// A null or empty text removes the button from the layout.
		binding.actionButton.isGone = text.isNullOrEmpty()
	}

	fun setActionButtonTextContentDescription(text: CharSequence?) {
		binding.actionButton.contentDescription = text
	}

	fun setMessageText(text: CharSequence?) {
		binding.messageText.text = text
		// Keep the close button's content description in sync with the message
		updateCloseButtonContentDescription()
	}

	fun setMessageTextContentDescription(text: CharSequence?) {
		binding.messageText.contentDescription = text
		// Keep the close button's content description in sync with the message
		updateCloseButtonContentDescription()
	}

	fun setSupportingText(text: CharSequence?) {
		binding.supportingText.setTextOrHide(text)
	}

	fun setSupportingTextContentDescription(text: CharSequence?) {
		binding.supportingText.contentDescription = text
	}

	/**
	 * Rebuilds the automatic close description from the shared close string and the message's
	 * description, falling back to its text. joinToString uses ", ", so "Close" and "Payment due"
	 * give "Close, Payment due". Nothing changes while an explicit description is set.
	 */
	private fun updateCloseButtonContentDescription() {
		if (!hasCloseButtonText) {
			binding.closeTouchArea.contentDescription = listOf(
				resources.getString(R.string.oak_close_button_content_description),
				binding.messageText.contentDescription ?: binding.messageText.text
			).joinToString()
		}
	}

	/**
	 * The text is resolved here only to test it for null. A non-null result is applied and locks
	 * the description, while null unlocks it so the message-based default is rebuilt at once;
	 * passing null after an explicit value therefore returns to the automatic description.
	 */
	fun setCloseButtonContentDescription(text: OakText?) {
		val hasText = text?.resolve(context) != null
		if (hasText) {
			binding.closeTouchArea.setContentDescriptionText(text)
		}
		hasCloseButtonText = hasText
		updateCloseButtonContentDescription()
	}

	/**
	 * Logs instead of calling the superclass, so any description set on the card itself is
	 * dropped.
	 */
	override fun setContentDescription(contentDescription: CharSequence?) {
		Log.e("OakAttentionLarge", "Don't set content description directly on OakAttentionLarge. Use the corresponding content description setter for each separate text.")
	}

	/**
	 * The stroke width stays zero unless the variant is outlined, the icon follows showIcon, and
	 * the color goes to both the card background and the view background of the root.
	 */
	fun setVariant(variant: OakAttention.Variant) {
		val color = context.getColor(variant.backgroundColorRes)
		root.setCardBackgroundColor(color)
		root.setBackgroundColor(color)
		root.setStrokeColor(context.getColorStateList(R.color.attention_outline))
		root.setStrokeWidth(if (variant.outline) {
			resources.getDimension(R.dimen.oak_attention_stroke_width).toInt()
		} else {
			0
		})
		binding.infoIcon.isVisible = variant.showIcon
	}

}
