package se.belleto.calritix.lending.ucl.presentation.decisions.expired

import com.xwray.groupie.Section

/** The expired offer's page: its items, in the order the screen adds them. */
internal class UCLExpiredSection : Section()
