package se.belleto.calritix.ui.utils

import se.belleto.calritix.ui.utils.config.BaseTextConfig

/** A text of an Oak component with an optional description read instead of it by a screen reader. */
data class OakTextConfig(
    override val text: OakText,
    override val contentDescription: OakText? = null,
) : BaseTextConfig
