package se.belleto.calritix.savingsinvestments.groupie

/** A tooltip to show ([show]) once its row is bound: [isPending] until then. */
class TooltipExecutable(val show: () -> Any?) {
    var isPending: Boolean = true
}
