/*
 * Starts loading notes by delegating to NotesViewModel.load.
 */
package com.belronex.passengerapp.presentation.booking.offer.notes

import offernotes.NotesViewModel

fun loadNotes(viewModel: NotesViewModel) = viewModel.load()
