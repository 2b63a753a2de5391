package com.sollario.livesdk.ui.theme

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import com.sollario.livesdk.appconfig.DataItem
import com.sollario.livesdk.appconfig.SectionFrontTheme

// Provides the SectionFrontTheme for blocks nested inside a Section item.
// Defaults to null outside a section.
val LocalSectionFrontTheme: ProvidableCompositionLocal<SectionFrontTheme?> = staticCompositionLocalOf<SectionFrontTheme?> { null }

// Provides the enclosing section's DataItem to all its blocks. Null outside a section.
val LocalDataItem: ProvidableCompositionLocal<DataItem?> = staticCompositionLocalOf<DataItem?> { null }
