package se.belleto.calritix.lib.startpagesection.util

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** A start page section's width: the screen's, less the side margins, at most that of a readable column. */
fun Modifier.responsiveScreen(): Modifier = this
    .widthIn(max = 640.dp)
    .fillMaxWidth()
    .padding(horizontal = 16.dp)
