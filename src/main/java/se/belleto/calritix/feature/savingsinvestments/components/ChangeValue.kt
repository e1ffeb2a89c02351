/*
 * Wraps a change value string, turning an empty value or a plain hyphen into an em dash.
 * valueColor then picks neutral for the dash or a zero, negative for a leading hyphen or minus
 * sign, and positive otherwise.
 */
package se.belleto.calritix.feature.savingsinvestments.components

import androidx.annotation.ColorRes
import java.util.regex.Pattern
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.StringUtil

internal class ChangeValue(value: String?) {

    var value: String = StringUtil.defaultIfEmpty(value, "—")

    init {
        if (this.value == "-") {
            this.value = "—"
        }
    }

    @get:ColorRes
    val valueColor: Int get() {
        if (value == "—") {
            return R.color.oak_alias_text_high
        }
        //Exactly 0 or 0%
        if (Pattern.compile("^0([.,]0)?0* ?%?$").matcher(value).matches()) {
            return R.color.oak_alias_text_high
        }
        if (value.startsWith("-") || value.startsWith("−")) {
            return R.color.oak_alias_text_trend_negative
        }
        return R.color.oak_alias_text_trend_positive
    }
}
