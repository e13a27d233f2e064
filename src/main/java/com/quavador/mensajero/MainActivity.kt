/*
 * Single activity that sets the Compose content, rendering CourierApp inside MozardoTheme.
 */
package com.quavador.mensajero

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MozardoTheme {
                CourierApp()
            }
        }
    }
}
