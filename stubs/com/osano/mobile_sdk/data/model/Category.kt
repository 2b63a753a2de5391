// Stand-in for the Osano consent SDK's consent categories (com.osano.mobile_sdk), which the registry does not serve.
package com.osano.mobile_sdk.data.model

enum class Category { Essential, Analytics, Marketing, Personalization }
