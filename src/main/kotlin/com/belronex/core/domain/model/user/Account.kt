package com.belronex.core.domain.model.user

data class Account(val id: String, val username: String, val email: String?)
