package se.belleto.calritix.lib.seedui.main.theme.icon

/** The groups the Seed icons are sorted into. */
enum class Category {
    Common,
    Branded,
    MultiTonal,
}
