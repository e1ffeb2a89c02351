package se.belleto.calritix.common.extensions

import android.view.View

/** A click on this view goes to [listener]. */
fun View.setClickListener(listener: (View) -> Unit) = setOnClickListener(listener)

/** A click on this view goes to [listener]. */
fun View.attachListener(listener: View.OnClickListener) = setOnClickListener(listener)
