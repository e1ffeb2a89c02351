package se.belleto.calritix.ui.utils.config

import android.text.TextUtils

/** A text of an Oak component shown on at most [maxLines] lines, cut off as [ellipsize] says. */
interface MultilineTextConfig : BaseTextConfig {
    val maxLines: Int
    val ellipsize: TextUtils.TruncateAt
}
