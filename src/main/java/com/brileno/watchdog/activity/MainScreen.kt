package com.brileno.watchdog.activity

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.brileno.watchdog.R

/**
 * Admin screen: the tablet serial and the buttons that show or hide the system bar.
 */
@Composable
fun MainScreen(
    serialStr: String?,
    startSystemUICallback: () -> Unit,
    stopSystemUICallback: () -> Unit
) {
    Column(Modifier.padding(24.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
        Text(stringResource(R.string.serial_number, serialStr ?: ""), style = MaterialTheme.typography.titleLarge)
        Button(onClick = startSystemUICallback) { Text(stringResource(R.string.show_buttons_bar)) }
        Button(onClick = stopSystemUICallback) { Text(stringResource(R.string.hide_buttons_bar)) }
    }
}
