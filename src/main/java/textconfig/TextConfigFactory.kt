package textconfig

import androidx.annotation.StringRes
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/** Builds list item text configurations from plain resources. */
object TextConfigFactory {

    /** The text of the string resource [resId], with no content description of its own. */
    @JvmStatic
    fun fromResId(@StringRes resId: Int): TextConfig = TextConfig(OakText(resId))
}
