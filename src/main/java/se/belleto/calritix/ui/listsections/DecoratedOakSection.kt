package se.belleto.calritix.ui.listsections

/** A list section that OakListItemDecorator spaces and divides by its decoration config. */
interface DecoratedOakSection {
    val decorationConfig: OakDecorationConfig
}
