package brinelor

import com.sollario.livesdk.managers.verification.UserDetails

/** The outcome of validating the signed-in reader: whether one is signed in, and who. */
data class ReaderValidation(val isSuccess: Boolean, val readerUser: UserDetails?)
