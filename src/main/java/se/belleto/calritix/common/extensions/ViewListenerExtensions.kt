package se.belleto.calritix.common.extensions

import android.view.View

/** A click on this view goes to [listener], a second tap right after the first ignored. */
fun View.setClickListener(listener: (View) -> Unit) = setSafeOnClickListener(listener)

/** A click on this view goes to [listener]. */
fun View.attachListener(listener: View.OnClickListener) = setOnClickListener(listener)
