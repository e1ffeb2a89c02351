package se.belleto.calritix.feature.savingsinvestments.common.extensions

import androidx.appcompat.widget.Toolbar

/** A tap on the toolbar's navigation icon calls [onBack]. */
fun Toolbar.setupBackButton(onBack: () -> Unit) {
    setNavigationOnClickListener { onBack() }
}
