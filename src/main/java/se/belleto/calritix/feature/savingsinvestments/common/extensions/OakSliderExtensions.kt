package se.belleto.calritix.feature.savingsinvestments.common.extensions
