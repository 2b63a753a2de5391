/*
 * The two access tiers a user can hold: standard or premium.
 */
package com.sollario.livesdk.managers.verification

enum class UserAccessLevel {
    STANDARD,
    PREMIUM
}
