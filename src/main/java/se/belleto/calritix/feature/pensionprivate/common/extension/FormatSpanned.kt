package se.belleto.calritix.feature.pensionprivate.common.extension

import android.content.Context
import android.text.Spanned
import androidx.annotation.StringRes
import androidx.core.text.HtmlCompat

/** The string [resId] (which may mark text bold with `<b>`) filled with [args], as styled text. */
fun formatSpanned(context: Context, @StringRes resId: Int, vararg args: Any?): Spanned =
    HtmlCompat.fromHtml(
        context.getString(resId, *args.map { it?.toString()?.let(android.text.TextUtils::htmlEncode) }.toTypedArray()),
        HtmlCompat.FROM_HTML_MODE_LEGACY
    )

/** The string [resId] with [args] as styled text. */
fun Context.getSpannedString(@StringRes resId: Int, vararg args: Any?): Spanned = formatSpanned(this, resId, *args)
