/*
 * Prints the full semantics tree of the launched app's first screen; Int.MAX_VALUE lifts the depth
 * limit so no nested node is cut off.
 */
package com.quavador.mensajero

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's start in its host: Robolectric launches MainActivity (MTApp from the manifest) and prints the screen. */
@RunWith(RobolectricTestRunner::class)
class Start {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test fun run() = println(rule.onRoot().printToString(Int.MAX_VALUE))
}
