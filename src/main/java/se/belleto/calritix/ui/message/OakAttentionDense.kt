/*
 * A compact attention card that inflates its layout into itself and reads its variant, texts,
 * content descriptions and button labeling from XML attributes. It then sets a flat, rounded shape
 * and forwards action clicks. Each text setter comes in three overloads: a string resource is
 * wrapped in OakText, an OakText is resolved against the context, and the CharSequence form writes
 * to the bound view, so every path ends in the CharSequence setter. A description set on the card
 * itself is dropped with a log entry, so descriptions belong on the message and the button.
 */
package se.belleto.calritix.ui.message

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import androidx.annotation.StringRes
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.google.android.material.card.MaterialCardView
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.databinding.OakAttentionDenseBinding
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.accessibility.setLabeledBy

class OakAttentionDense @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null
): MaterialCardView(context, attrs, 0) {

	private val binding: OakAttentionDenseBinding
	private val root: MaterialCardView

	init {
		val contextThemeWrapper = context
		val inflater = LayoutInflater.from(contextThemeWrapper)
		inflater.inflate(R.layout.oak_attention_dense, this, true)

		binding = OakAttentionDenseBinding.bind(this)
		root = findViewById(R.id.oakattentiondense_root)

		// Attributes are read only when attrs is given; otherwise the layout's own defaults stay
		// until setters are called.
		attrs?.let {
			val typedArray = contextThemeWrapper.obtainStyledAttributes(it, R.styleable.OakAttentionDense)

			setVariant(OakAttention.Variant.entries[typedArray.getInt(R.styleable.OakAttentionDense_oakAttentionDenseF_variant, 0)])
			setMessageText(typedArray.getText(R.styleable.OakAttentionDense_oakAttentionDenseD_messageText))
			setMessageTextContentDescription(typedArray.getText(R.styleable.OakAttentionDense_oakAttentionDenseE_messageTextContentDescription))
			setActionButtonText(typedArray.getText(R.styleable.OakAttentionDense_oakAttentionDenseA_actionButtonText))
			setActionButtonTextContentDescription(typedArray.getText(R.styleable.OakAttentionDense_oakAttentionDenseB_actionButtonTextContentDescription))

			// setLabeledBy gets the message view by default, or null when the attribute is set to
			// false.
			if (typedArray.getBoolean(R.styleable.OakAttentionDense_oakAttentionDenseC_labeledByMessage, true)) {
				binding.actionButton.setLabeledBy(binding.messageText)
			} else {
				binding.actionButton.setLabeledBy(null)
			}

			typedArray.recycle()
		}

		// Elevation is removed, and the same corner radius goes on this card and on the inflated
		// root card, so both share one rounded shape.
		elevation = 0.0f
		val corners = context.resources.getDimensionPixelSize(R.dimen.oak_attention_corner_radius).toFloat()
		radius = corners
		root.radius = corners

		// The listener is looked up on each click, so actionButtonClickListener can be assigned or
		// replaced after construction.
		binding.actionButton.setOnClickListener {
			actionButtonClickListener?.invoke()
		}
	}

	var actionButtonClickListener: (() -> Unit)? = null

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

	fun setActionButtonText(text: CharSequence?) {
		binding.actionButton.text = text
		// A null or empty text hides the button, so clearing its text also removes it from the
		// layout.
		binding.actionButton.isGone = text.isNullOrEmpty()
	}

	fun setActionButtonTextContentDescription(text: CharSequence?) {
		binding.actionButton.contentDescription = text
	}

	fun setMessageText(text: CharSequence?) {
		binding.messageText.text = text
	}

	fun setMessageTextContentDescription(text: CharSequence?) {
		binding.messageText.contentDescription = text
	}

	/**
	 * Overridden to only log an error without calling the superclass, so any description set on
	 * the card itself is dropped.
	 */
	override fun setContentDescription(contentDescription: CharSequence?) {
		Log.e("OakAttentionDense", "Don't set content description directly on OakAttentionDense. Use the corresponding content description setter for each separate text.")
	}

	fun setVariant(variant: OakAttention.Variant) {
		val color = context.getColor(variant.backgroundColorRes)
		root.setCardBackgroundColor(color)
		root.setBackgroundColor(color)
		root.setStrokeColor(context.getColorStateList(R.color.attention_outline))
		// The stroke color is set for every variant, but only outlined variants get a nonzero
		// width; the others draw no stroke.
		root.setStrokeWidth(if (variant.outline) {
			resources.getDimension(R.dimen.oak_attention_stroke_width).toInt()
		} else {
			0
		})
		binding.infoIcon.isVisible = variant.showIcon
	}

}
