package se.belleto.calritix.loan.common.section

/** [title] as step [number] of the new loan page's mortgage steps: "1. Räkna på ditt bolån". */
fun numberedTitle(number: Int, title: String): String = "$number. $title"
