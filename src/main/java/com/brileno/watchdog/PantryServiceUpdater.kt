/*
 * Replaces the installed me.pantre.app package with a freshly downloaded build when its version
 * code is below 2. checkPantryServiceVersion reads the installed version and calls
 * updatePantryService. That method downloads the apk into the app's files directory, then
 * uninstalls the old package, installs the new file and launches it. All shell commands go through
 * run(), which writes to the single Shell created with the object and switched to su in its
 * initializer. Once the install and launch steps have been issued, the current process exits.
 */
package com.brileno.watchdog

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri

import com.jaredrummler.ktsh.Shell
import com.brileno.kioskapi.PantryUtils
import com.brileno.kioskapi.StorageCompat

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

import kotlin.system.exitProcess

import timber.log.Timber

/**
 * As a singleton, the shell and its su session are created once per process and shared by every
 * call.
 */
object PantryServiceUpdater {
    private const val PS = "me.pantre.app"
    private val shell = Shell("sh")

    /**
     * Runs su once, on first use of the object, in the shared shell that every later run() call
     * writes to. A failure here is only logged, and later commands still go to the same shell.
     */
    init {
        try {
            shell.run("su")
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    fun checkPantryServiceVersion(context: Context) {
        Timber.d("checkPantryServiceVersion() called with: context = [$context], thread = %s", Thread.currentThread().name)
        try {
            val packageInfo: PackageInfo = context.packageManager.getPackageInfo(PS, 0)
            Timber.d("packageInfo.versionName = %s", packageInfo.versionName)
            Timber.d("packageInfo.versionCode = %s", packageInfo.versionCode)
            // For example, an installed versionCode of 1 triggers the update, while 2 or more
            // leaves the app alone. If the package is not installed, getPackageInfo throws, and
            // that is only logged, so nothing gets installed.
            if (packageInfo.versionCode < 2) {
                updatePantryService(context)
            }
        } catch (e: Exception) {
            Timber.d("PS update error %s", e.message)
            Timber.e(e)
        }
    }

    /**
     * Downloads first, so a failed download leaves the old app in place. Only after that does it
     * uninstall, install and launch.
     */
    private fun updatePantryService(context: Context) {
        Timber.d("updatePantryService() called with: context = [$context], thread = %s", Thread.currentThread().name)
        val filePath = downloadFile(context, "https://downloads.vendor.example/PantryService_releases/new_apks/ps-latest.apk")
        Timber.d("filePath = %s", filePath)
        // Without a downloaded apk, keep the installed app
        if (filePath == null) {
            return
        }
        try {
            // Only the first output line is compared. When it starts with "Failure", the app is
            // removed from /system/app instead, with /system remounted writable just for the
            // deletion and set back to read-only afterwards.
            val result = run("pm uninstall me.pantre.app")
            if (result.startsWith("Failure")) {
                run("ls /system/app")
                run("mount -o rw,remount /system")
                run("rm -rf /system/app/PantryService")
                run("rm -rf /system/app/PantryService.apk")
                run("mount -o ro,remount /system")
                run("ls /system/app")
            }

            // -r allows replacing an existing package and -d allows a lower version code. The
            // first output line is returned but not inspected here.
            run("pm install -r -d $filePath")
            // Open the app

            val intent = context.packageManager.getLaunchIntentForPackage(PS)
            Timber.d("getLaunchIntentForPackage: intent = %s", intent)
            // getLaunchIntentForPackage returns null when the package has no launcher activity or
            // is not installed. In that case the store page for the package is opened instead.
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } else {
                val marketIntent = Intent(Intent.ACTION_VIEW)
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                marketIntent.data = Uri.parse("market://details?id=$PS")
                context.startActivity(marketIntent)
            }

            // Exits this process right after starting the activity. The catch below only sees
            // failures from the steps before this line.
            exitProcess(0)


        } catch (e: Exception) {
            Timber.d("PS update error %s", e.message)
            Timber.e(e)
        }
    }

    /**
     * Sends one command to the shared shell, logs its exit code and every output line, and returns
     * only the first line.
     */
    private fun run(command: String): String {
        Timber.d("PantryServiceUpdater.run: command = %s", command)
        Timber.d(command)
        val result = shell.run(command)
        shell.interrupt()
        Timber.d("details = %s", result.details)
        Timber.d("exitCode = %s", result.exitCode)
        val out = result.output
        for (s in out) { Timber.d("out = %s", s) }
        Timber.d("isSuccess = %s", result.isSuccess)
        Timber.d("PantryServiceUpdater.run: complete.")
        // Empty output becomes "", which never starts with "Failure", so the /system removal path
        // is skipped.
        return if (out.isEmpty()) "" else out[0]
    }

    /**
     * Returns the saved file's path, or null on any failure: an exception, a redirect to a
     * non-https location, or a directory or file that cannot be created. It always writes to the
     * same PantryService.apk.
     */
    private fun downloadFile(context: Context, fileURL: String): String? {
        var out: FileOutputStream? = null
        var inputStream: InputStream? = null
        try {
            var url = URL(fileURL)
            var httpConn = url.openConnection() as HttpURLConnection
            // Only the read timeout is set, at 10 seconds; connecting uses the default connect
            // timeout.
            httpConn.readTimeout = 10000
            httpConn.addRequestProperty("Accept-Language", "en-US,en;q=0.8")
            httpConn.addRequestProperty("User-Agent", "Mozilla")
            httpConn.addRequestProperty("Referer", "google.com")
            httpConn.requestMethod = "GET"
            // Reading responseCode is what sends the first request.
            val responseCode = httpConn.responseCode
            if (responseCode != HttpURLConnection.HTTP_OK) {
                // Follows exactly one redirect by hand, because HttpURLConnection does not follow
                // redirects across protocols, and only to https: a plain-http package is not
                // fetched. The first response's cookie is copied to the new request, and a second
                // redirect is not followed.
                if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                        || responseCode == HttpURLConnection.HTTP_MOVED_PERM
                        || responseCode == HttpURLConnection.HTTP_SEE_OTHER) {

                    // A missing Location header gives null here, and URL(null) then throws, which
                    // the catch turns into a null return.
                    val newUrl = httpConn.getHeaderField("Location")
                    val cookies = httpConn.getHeaderField("Set-Cookie")
                    url = URL(newUrl)
                    if (url.protocol != "https") return null
                    httpConn = url.openConnection() as HttpURLConnection
                    httpConn.setRequestProperty("Cookie", cookies)
                    httpConn.addRequestProperty("Accept-Language", "en-US,en;q=0.8")
                    httpConn.addRequestProperty("User-Agent", "Mozilla")
                    httpConn.addRequestProperty("Referer", "google.com")
                }

            }
            httpConn.connect()
            val destination = "PantryService.apk"
            val destinationDirectory = File(StorageCompat.getFilesDir(context).path + "/pantry_app/")
            if (!destinationDirectory.exists()) {
                if (!destinationDirectory.mkdirs()) {
                    return null
                }
            }

            val filePath = StorageCompat.getFilesDir(context).path + "/pantry_app/" + destination
            val file = File(destinationDirectory, destination)
            // An existing file is reused, and FileOutputStream opened without append truncates it,
            // so an earlier apk is overwritten. If the copy fails midway, the partial file stays
            // on disk and null is returned.
            if (!file.exists()) {
                if (!file.createNewFile()) {
                    return null
                }
            }
            out = FileOutputStream(file)
            // For a non-200 status that is not a handled redirect, such as 404, reading
            // inputStream throws, so the method still returns null.
            inputStream = httpConn.inputStream
            val bufferSize = 1024
            val buffer = ByteArray(bufferSize)
            var read = 0
            // read returns -1 at end of stream. For instance, a 2500-byte body may arrive as reads
            // of 1024, 1024 and 452 bytes before -1 ends the loop.
            while (inputStream.read(buffer).also { read = it } > 0) {
                out.write(buffer, 0, read)
            }
            // The finally block still closes both streams after this return.
            return filePath
        } catch (e: Exception) {
            Timber.e(e)
        } finally {
            PantryUtils.closeQuietly(out)
            PantryUtils.closeQuietly(inputStream)
        }
        return null
    }
}
