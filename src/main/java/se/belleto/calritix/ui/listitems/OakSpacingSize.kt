package se.belleto.calritix.ui.listitems

/** The Oak vertical spacing steps (oak_spacing_half ... oak_spacing_quad). */
enum class OakSpacingSize {
    HALF,
    DEFAULT,
    DOUBLE,
    TRIPLE,
    QUAD,
}
