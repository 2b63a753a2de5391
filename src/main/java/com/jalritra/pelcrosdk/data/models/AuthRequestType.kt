package com.jalritra.pelcrosdk.data.models

/**
 * This class represents the three possible types of auth requests to be used
 * by the user.
 */
enum class AuthRequestType {
    /**
     * Names the request kind only; AuthParamsType carries the matching parameters.
     */
    REGISTER,
    LOGIN,
    REFRESH
}
