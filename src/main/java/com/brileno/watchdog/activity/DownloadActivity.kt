/*
 * Shows a full-screen progress view while an update download for a given type runs, and closes
 * itself when the download ends. The start helper puts the type and URL into intent extras.
 * onCreate reads them, builds the Compose screen, then launches the task. The task's listener
 * writes progress into a snapshot float state that the screen reads, so each update redraws the
 * bar and the percent text. When the download finishes, a failure shows a toast, a CM success
 * launches CM, and the activity then finishes; Cancel and onDestroy both cancel the task.
 */
package com.brileno.watchdog.activity

import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.brileno.watchdog.R
import com.brileno.watchdog.network.UpdateApplicationTask
import com.brileno.watchdog.ui.theme.WatchdogTheme
import com.brileno.watchdog.util.WatchdogUtils
import timber.log.Timber

class DownloadActivity : BaseActivity() {

    /**
     * The content lambda's `!!` on this field depends on onCreate having returned early when the
     * value was null, so setContent is never reached without it.
     */
    private var updateType: UpdateApplicationTask.UpdateType? = null
    private var fileUrl: String? = null
    private var downloadTask: UpdateApplicationTask? = null
    /**
     * The composition reads floatValue inside setContent, so every write from the listener
     * recomposes the screen.
     */
    private val progressState: MutableFloatState = mutableFloatStateOf(0f)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // `as?` gives null for both a missing extra and a wrong type; the run block then finishes
        // and returns from onCreate, so neither the screen nor the download starts.
        updateType = intent.getSerializableExtra(EXTRA_UPDATE_TYPE) as? UpdateApplicationTask.UpdateType
            ?: run { Timber.w("Null intent update type"); finish(); return }
        // This may be null and is passed to the task unchanged.
        fileUrl = intent.getStringExtra(EXTRA_FILE_URL)

        setContent {
            WatchdogTheme {
                Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
                    DownloadScreen(
                        updateType = updateType!!,
                        progress = progressState.floatValue,
                        onCancel = { downloadTask?.cancel(true); finish() }
                    )
                }
            }
        }

        // This runs on every onCreate, so a recreated activity begins a new download.
        startDownload()
    }

    private fun startDownload() {
        val type = updateType ?: return
        downloadTask = UpdateApplicationTask(type, this, fileUrl, object : UpdateApplicationTask.UpdateListener {
            override fun onProgressUpdate(progressPercent: Float) {
                progressState.floatValue = progressPercent
            }

            override fun onDownloadFinish(isSuccessful: Boolean) {
                if (isSuccessful) {
                    when (type) {
                        UpdateApplicationTask.UpdateType.WATCHDOG,
                        UpdateApplicationTask.UpdateType.PANTRY_SERVICE -> {
                        }
                        UpdateApplicationTask.UpdateType.CM -> WatchdogUtils.launchCM(this@DownloadActivity)
                        else -> Timber.w("Do not find handler for type %s", type)
                    }
                } else {
                    Toast.makeText(this@DownloadActivity, R.string.download_failed, Toast.LENGTH_LONG).show()
                }
                // This is reached on both success and failure, so the screen always closes once
                // the download ends.
                finish()
            }
        })
        // SERIAL_EXECUTOR runs AsyncTasks one at a time in submission order, so this download
        // waits behind any task already queued on it.
        downloadTask?.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR)
    }

    override fun onDestroy() {
        // a closed or recreated screen leaves no download behind
        downloadTask?.cancel(true)
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_UPDATE_TYPE = "updateType"
        private const val EXTRA_FILE_URL = "fileUrl"
        @JvmStatic
        fun start(context: Context, updateType: UpdateApplicationTask.UpdateType, fileUrl: String) {
            context.startActivity(Intent(context, DownloadActivity::class.java).apply {
                putExtra(EXTRA_UPDATE_TYPE, updateType)
                putExtra(EXTRA_FILE_URL, fileUrl)
            })
        }
    }
}

@Composable
fun DownloadScreen(
    updateType: UpdateApplicationTask.UpdateType,
    progress: Float,
    onCancel: () -> Unit
) {
    // Because this `when` is an expression with no else branch, Kotlin requires these three cases
    // to cover every UpdateType.
    val applicationName = when (updateType) {
        UpdateApplicationTask.UpdateType.WATCHDOG -> "Watchdog"
        UpdateApplicationTask.UpdateType.PANTRY_SERVICE -> "PantryService"
        UpdateApplicationTask.UpdateType.CM -> "CM"
    }
    Column(
        Modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = "Downloading $applicationName application…",
            style = MaterialTheme.typography.titleLarge,
            color = MaterialTheme.colorScheme.primary
        )
        Spacer(Modifier.height(32.dp))
        // The progress value is used as a fraction from 0 to 1, the range LinearProgressIndicator
        // expects.
        LinearProgressIndicator(
            progress = progress,
            modifier = Modifier
                .fillMaxWidth()
                .height(8.dp)
        )
        Spacer(Modifier.height(16.dp))
        // toInt truncates, so 0.999 shows as 99% and only exactly 1.0 shows 100%.
        Text("${(progress * 100).toInt()}%", style = MaterialTheme.typography.bodyLarge)
        Spacer(Modifier.height(32.dp))
        // onCancel comes from the activity, which cancels the download task before finishing.
        Button(onClick = onCancel, colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error)) {
            Text("Cancel")
        }
    }
}

@Preview(showBackground = true)
@Composable
fun DownloadScreenPreview() {
    WatchdogTheme { }
}
