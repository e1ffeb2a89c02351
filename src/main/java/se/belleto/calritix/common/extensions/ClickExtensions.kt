package se.belleto.calritix.common.extensions

import android.view.View

/** A click on this view runs [action]. */
fun View.setOnClickAction(action: () -> Unit) = setOnClickListener { action() }
