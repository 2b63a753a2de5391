/*
 * Shows a Compose screen whose Material 3 Scaffold has a top app bar titled Content Cards, with a
 * back arrow that calls onBackPressed.
 */
package com.sollario.livesdk.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.navigation.compose.rememberNavController

class ContentCardsActivity:AppCompatActivity() {
  /**
   * Needed because TopAppBar is an experimental Material 3 API.
   */
  @OptIn(ExperimentalMaterial3Api::class)
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContent {
        // rememberNavController keeps the same controller across recompositions.
        val navController = rememberNavController()
        Scaffold(
          topBar = {
            TopAppBar(
              title = { Text("Content Cards") },
              navigationIcon = {
                IconButton(onClick = {onBackPressed() }) {
                  // The content description gives screen readers a label for the icon-only button.
                  Icon(Icons.Filled.ArrowBack, contentDescription = "Back")
                }
              }
            )
          }
        ) {padding ->

        }
    }
  }
}
