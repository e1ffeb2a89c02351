package se.belleto.calritix.feature.marketdataclassification.ui

import com.xwray.groupie.Section

/** The place of the error banner above the classification form. */
class ErrorSection : Section()
