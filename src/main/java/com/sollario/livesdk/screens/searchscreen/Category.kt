/*
 * Three fixed category choices for the search screen, in declaration order.
 */
package com.sollario.livesdk.screens.searchscreen

enum class Category {
    All,
    Articles,
    Pages
}
