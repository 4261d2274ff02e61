package com.belronex.passengerapp.presentation.booking.offer.notes

import offernotes.NotesViewModel

/** The notes saved on the offer, into the dialog; the dialog runs it on the IO dispatcher. */
@Suppress("RedundantSuspendModifier")
suspend fun loadNotes(viewModel: NotesViewModel) = viewModel.load()
