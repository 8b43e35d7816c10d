/*
 * Downloads an APK on an AsyncTask worker thread and then installs it, with the source URL and
 * install route chosen by the update type. doInBackground picks the URL and calls downloadFile,
 * which streams the response into a per-type file under the app's files directory and publishes
 * progress as a fraction. WATCHDOG and PANTRY_SERVICE builds go through PackageUtils.installApk
 * with their package name, while CM is installed with pm through a root shell. The Boolean result
 * and progress reach the optional listener on the main thread, and cancellation shows a toast
 * instead.
 */
package com.brileno.watchdog.network

import android.content.Context
import android.os.AsyncTask
import android.text.TextUtils
import android.widget.Toast
import com.brileno.kioskapi.PantryUtils
import com.brileno.kioskapi.StorageCompat
import com.brileno.watchdog.util.PackageUtils
import com.stericson.RootTools.RootTools
import com.stericson.RootTools.execution.CommandCapture
import timber.log.Timber
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Takes no input parameters, publishes Float progress and returns a Boolean success flag, so it is
 * started with execute() and no arguments.
 */
class UpdateApplicationTask : AsyncTask<Void, Float, Boolean> {

    private val updateType: UpdateType
    private val context: Context
    /**
     * Read only for WATCHDOG and PANTRY_SERVICE; CM always uses a fixed URL.
     */
    private val fileUrl: String?
    private val updateListener: UpdateListener?

    enum class UpdateType {
        WATCHDOG,
        PANTRY_SERVICE,
        CM
    }

    interface UpdateListener {
        fun onDownloadFinish(isSuccessful: Boolean)
        /**
         * Receives downloaded bytes divided by content length, so 512 of 2048 bytes arrives as
         * 0.25, not 25.
         */
        fun onProgressUpdate(progressPercent: Float)
    }

    /**
     * Leaves fileUrl null, which suits only CM; WATCHDOG or PANTRY_SERVICE built this way returns
     * false with an "Url is empty" log.
     */
    constructor(updateType: UpdateType, context: Context, updateListener: UpdateListener?) {
        this.updateType = updateType
        this.context = context
        this.fileUrl = null
        this.updateListener = updateListener
    }

    constructor(
        updateType: UpdateType,
        context: Context,
        fileUrl: String?,
        updateListener: UpdateListener?
    ) {
        this.updateType = updateType
        this.context = context
        this.fileUrl = fileUrl
        this.updateListener = updateListener
    }

    override fun doInBackground(vararg strings: Void): Boolean? {

        val url = when (updateType) {
            UpdateType.WATCHDOG,
            UpdateType.PANTRY_SERVICE -> fileUrl

            UpdateType.CM -> "https://files.example/CMApp.apk?dl=1"

            else -> {
                Timber.w("Do not find handler for type %s", updateType)
                null
            }
        }

        // isEmpty is true for both null and "", so the !! on the next call cannot throw.
        if (TextUtils.isEmpty(url)) {
            Timber.e("Url is empty, nothing to install.")
            return false
        }

        val filePath = downloadFile(url!!)

        // A cancelled download may leave a partial file, so it is never installed. AsyncTask then
        // calls onCancelled rather than onPostExecute.
        if (isCancelled || filePath == null) return false

        try {
            when (updateType) {

                UpdateType.WATCHDOG -> PackageUtils.installApk(
                    filePath,
                    context,
                    "com.brileno.watchdog"
                )

                UpdateType.PANTRY_SERVICE -> PackageUtils.installApk(
                    filePath,
                    context,
                    "me.pantre.app"
                )
                else -> {
                    // -r replaces an installed app and -d allows a downgrade; waitForFinish blocks
                    // this worker thread until the shell command ends.
                    RootTools.getShell(true)
                        .add(
                            CommandCapture(
                                0,
                                "pm install -r -d $filePath"
                            )
                        )
                        .waitForFinish()
                }
            }

        } catch (e: Exception) {

            // Any install exception, root shell failures included, is logged and reported as
            // false.
            Timber.e(e)
            return false
        }


        return true
    }

    override fun onProgressUpdate(vararg values: Float?) {
        // Each publishProgress call passes exactly one value, so only index 0 is read.
        updateListener?.onProgressUpdate(values[0]!!)
    }

    override fun onCancelled() {
        // Runs in place of onPostExecute after cancel, so the listener's onDownloadFinish is not
        // called.
        Toast.makeText(context, "Download cancelled", Toast.LENGTH_LONG).show()
    }

    override fun onPostExecute(result: Boolean) {

        updateListener?.onDownloadFinish(result)
    }

    /**
     * Returns the absolute path of the written file, or null on any failure.
     */
    private fun downloadFile(fileURL: String): String? {

        var inputStream: InputStream? = null
        var fileOutput: FileOutputStream? = null
        try {

            var connection = URL(fileURL).openConnection() as HttpURLConnection
            connection.readTimeout = 10000
            connection.addRequestProperty("Accept-Language", "en-US,en;q=0.8")
            connection.addRequestProperty("User-Agent", "Mozilla")
            connection.addRequestProperty("Referer", "google.com")
            connection.requestMethod = "GET"

            // Reading responseCode sends the request on the first connection.
            val status = connection.responseCode
            if (status != HttpURLConnection.HTTP_OK) {

                // Only one redirect hop is followed by hand, copying the cookie and the same
                // headers onto the new connection.
                if (status == HttpURLConnection.HTTP_MOVED_TEMP
                    || status == HttpURLConnection.HTTP_MOVED_PERM
                    || status == HttpURLConnection.HTTP_SEE_OTHER
                ) {

                    val newUrl = connection.getHeaderField("Location")
                    val cookies = connection.getHeaderField("Set-Cookie")

                    // a redirect across protocols is followed only to https
                    if (URL(newUrl).protocol != "https") return null
                    connection = URL(newUrl).openConnection() as HttpURLConnection
                    connection.setRequestProperty("Cookie", cookies)
                    connection.addRequestProperty("Accept-Language", "en-US,en;q=0.8")
                    connection.addRequestProperty("User-Agent", "Mozilla")
                    connection.addRequestProperty("Referer", "google.com")

                }
            }
            // Opens the redirected connection; the original one is already connected by the
            // responseCode read.
            connection.connect()

            // The target directory is created on demand; null is returned if that fails.
            val base = StorageCompat.getFilesDir(context)?.path + "/pantry_app/"
            val path = File(base)
            if (!path.exists() && !path.mkdirs()) return null

            // Each type always writes to the same name, so a new download replaces the previous
            // one.
            val fileName: String? = when (updateType) {
                UpdateType.WATCHDOG -> "PantryWatchdog.apk"

                UpdateType.PANTRY_SERVICE -> "PantryService.apk"

                UpdateType.CM -> "CMApp.apk"
                else -> {
                    Timber.w("Do not find handler for type %s", updateType)
                    null
                }
            }


            val filePath = StorageCompat.getFilesDir(context).path + "/pantry_app/" + fileName
            val file = File(path, fileName!!)

            // An existing file is reused, and FileOutputStream truncates it before writing.
            if (!file.exists() && !file.createNewFile()) return null

            fileOutput = FileOutputStream(file)

            inputStream = connection.inputStream

            // A value of -1 means the server sent no length.
            val totalSize = connection.contentLength
            var downloadedSize = 0
            val bufferSize = 1024
            val buffer = ByteArray(bufferSize)
            var bufferLength = inputStream.read(buffer)
            // read returns -1 at end of stream. Cancelling stops the loop but the path is still
            // returned, so doInBackground rechecks isCancelled.
            while (bufferLength > 0 && !isCancelled) {
                fileOutput.write(buffer, 0, bufferLength)
                downloadedSize += bufferLength
                // an unknown length (-1) gives no progress
                if (totalSize > 0) publishProgress(downloadedSize.toFloat() / totalSize)
                bufferLength = inputStream.read(buffer)
            }


            return filePath
        } catch (e: Exception) {
            // Logged only; execution falls through to return null.
            Timber.e(e)
        } finally {

            // Runs on every exit, early returns included, so both streams are closed.
            PantryUtils.closeQuietly(fileOutput)

            PantryUtils.closeQuietly(inputStream)
        }


        return null
    }
}
