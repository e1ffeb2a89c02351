package se.belleto.calritix.feature.initialpublicoffering.section

import com.xwray.groupie.Section

/** The paragraphs of the information about IPOs, filled by its screen. */
class InformationParagraphSection : Section()

/** The information's footer: the "I have read" box and the continue button, filled by its screen with these listeners. */
class InformationFooterSection(
    val onCheckBoxToggledListener: () -> Unit,
    val onContinueClickedListener: () -> Unit,
) : Section()
