package se.belleto.calritix.lending.mortgagenew.presentation

/** The bank's page where a mortgage is applied for. */
const val APPLY_FOR_MORTGAGE_URL_V2 = "https://online.bank.example/app/ib/lana/bolan/ansok/0"
