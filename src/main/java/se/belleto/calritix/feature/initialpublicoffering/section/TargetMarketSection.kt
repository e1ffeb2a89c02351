package se.belleto.calritix.feature.initialpublicoffering.section

import com.xwray.groupie.Section

/** The offering's target market, filled by the sign-up screen. */
class TargetMarketSection : Section()
