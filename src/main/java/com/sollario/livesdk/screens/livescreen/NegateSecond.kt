/*
 * Function object that returns the negation of the integer coordinate it receives.
 */
package com.sollario.livesdk.screens.livescreen

private object NegateSecond : (Int) -> Int {
    override fun invoke(coord: Int) = -coord
}
