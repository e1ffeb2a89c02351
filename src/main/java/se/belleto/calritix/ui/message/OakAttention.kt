/*
 * Shared types for the attention cards: a button text-and-click config, and variants that each fix
 * a background color, an outline and icon visibility.
 */
package se.belleto.calritix.ui.message

import androidx.annotation.ColorRes
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.config.BaseTextConfig

class OakAttention {

	data class ButtonConfig(
		override val text: OakText,
		override val contentDescription: OakText?,
		val clearLabeledBy: Boolean = false,
		val onClick: (() -> Unit)?
	) : BaseTextConfig

	enum class Variant(
		@ColorRes val backgroundColorRes: Int,
		val outline: Boolean,
		val showIcon: Boolean,
	) {
		/**
		 * OakAttentionDense and OakAttentionLarge index entries by the XML variant integer, where
		 * a missing value of 0 means PROMINENT, so the order here sets that mapping.
		 */
		PROMINENT(R.color.attention_background_prominent, false, true),
		DISCREET(R.color.attention_background_discreet, true, false);

		companion object
	}

}
