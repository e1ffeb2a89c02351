package se.belleto.calritix.feature.savingsinvestments.common.extensions

import androidx.recyclerview.widget.RecyclerView

/** Closes the keyboard when the list is scrolled. */
fun RecyclerView.autoCloseKeyboardOnScroll() = addOnScrollListener(AutoCloseKeyboardOnScrollListener())
