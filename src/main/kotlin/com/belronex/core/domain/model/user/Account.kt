/*
 * The signed-in account and the languages it can choose from.
 */
package com.belronex.core.domain.model.user

/**
 * email and language are null when the server sends none.
 */
data class Account(val id: String, val username: String, val email: String?, val language: String? = null)

/** A language that the dispatch server can speak to the account in. */
data class Language(val code: String, val name: String)
