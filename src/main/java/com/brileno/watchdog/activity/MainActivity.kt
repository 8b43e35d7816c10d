/*
 * Shows the main Compose screen inside the app theme, passing it the kit serial and callbacks that
 * start or stop the system UI through kitController.
 */
package com.brileno.watchdog.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import com.brileno.watchdog.ui.theme.WatchdogTheme

class MainActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            WatchdogTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    // The callbacks are lambdas, so kitController is only called when the screen
                    // invokes them, not while the screen is composed.
                    MainScreen(
                        serialStr = kitController.serial,
                        startSystemUICallback = { kitController.startSystemUI() },
                        stopSystemUICallback = { kitController.stopSystemUI() }
                    )
                }
            }
        }
    }
}
