package se.belleto.calritix.lib.asyncviewmodel.ui.extensions
