package se.belleto.calritix.ui.listitems

import android.view.Gravity

/** Oak copy typography steps. */
enum class OakCopyTypography {
    C2,
    C3,
}

/** Oak copy text colours. */
enum class OakCopyColor {
    BROWN,
    BROWN_MEDIUM,
}

/** How a copy text is set: typography, colour and gravity (applyCopyTextStyle). */
data class OakCopyTextConfig(
    val typography: OakCopyTypography = OakCopyTypography.C2,
    val color: OakCopyColor = OakCopyColor.BROWN,
    val gravity: Int = Gravity.START,
)
