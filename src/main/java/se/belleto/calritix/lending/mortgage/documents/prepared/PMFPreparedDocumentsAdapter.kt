package se.belleto.calritix.lending.mortgage.documents.prepared

import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter

/** The prepared documents' page; [onNotificationsCardClick] is the notifications card's tap. */
class PMFPreparedDocumentsAdapter(val onNotificationsCardClick: () -> Unit) : ScrollViewAdapter()
