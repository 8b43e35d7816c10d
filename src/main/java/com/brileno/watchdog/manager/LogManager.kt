/*
 * Collects diagnostics from the device and uploads them: either a PNG capture of the current
 * activity's window, or a zip of logcat, dmesg, last_kmsg, ps and getprop output gathered through
 * root shell commands. Both paths build a file name from the kiosk ID (or "unknown" when
 * getKioskId yields -1) plus a timestamp, and write the file under the app's files directory. They
 * then build a list of SendDataAction entries and pass the file to sendFile, which uploads it
 * through ApiManager and deletes it once the upload completes. The object keeps no state between
 * calls.
 */
package com.brileno.watchdog.manager

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import com.brileno.kioskapi.StorageCompat
import com.brileno.kioskapi.preferences.KioskConfiguration
import com.brileno.kioskapi.model.SendDataAction
import com.brileno.watchdog.WatchdogApplication
import com.brileno.watchdog.bean.ApiManager
import com.brileno.watchdog.bean.peripheral.KitController
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import timber.log.Timber

object LogManager {

    /**
     * Names the capture ScSh_<kioskId or unknown>_<yyyy-MM-dd_HH-mm-ss>.png; for kiosk 42 the name
     * starts with "ScSh_42_". The capture is always queued for the "screenshot" S3 bucket, and it
     * is also emailed when an address is given.
     */
    fun takeScreenshot(context: Context, email: String?) {
        Timber.d("Take screenshot.")
        val mediaStorageDir = File(StorageCompat.getFilesDir(context).path + "/pantry_images/screenshots/")
        if (!mediaStorageDir.exists()) {
            // If the directory can't be created, the method returns silently, without the warning
            // that sendLogs logs.
            if (!mediaStorageDir.mkdirs()) return
        }
        val pantryServicePackageName = PantryServiceManager.getPantryServicePackageName(context)
        val kioskId = getKioskId(context, pantryServicePackageName)
        val timeStamp = SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(Date())
        var name = "ScSh_"
        name += if (kioskId != -1) "${kioskId}_" else "unknown_"
        name += "$timeStamp.png"
        val imageFile = File(mediaStorageDir, name)

        // makeScreenshot can return without writing the file, when there is no current activity or
        // an IOException occurs; sendFile then finds no file and only logs a warning.
        makeScreenshot(imageFile, context)
        val actions: MutableList<SendDataAction> = ArrayList()

        // A null or empty email skips the email action, which is why the !! below cannot throw.
        if (!TextUtils.isEmpty(email)) {
            val title = "Screenshot ${imageFile.name} from kiosk ID $kioskId"
            val emailAction = SendDataAction.EmailBuilder()
                .addReceipient(email!!)
                .subject(title)
                .body(title)
                .build()
            actions.add(emailAction)
        }

        val s3Action = SendDataAction.S3Builder()
            .bucketName("screenshot")
            .build()
        actions.add(s3Action)

        sendFile(context, actions, imageFile)
    }

    /**
     * Copies the root view of the activity held in WatchdogApplication.currentActivity via its
     * drawing cache, and does nothing if no activity is current.
     */
    private fun makeScreenshot(imageFile: File, context: Context) {
        val activity = (context.applicationContext as WatchdogApplication).currentActivity ?: return
        val view = activity.window.decorView.rootView
        // The drawing cache is switched on only long enough to copy it into a new bitmap, then
        // switched off again.
        view.isDrawingCacheEnabled = true
        val bitmap = Bitmap.createBitmap(view.drawingCache)
        view.isDrawingCacheEnabled = false
        try {
            FileOutputStream(imageFile).use { fOut ->
                val quality = 100
                // PNG is lossless, so the compressor ignores the quality value.
                bitmap.compress(Bitmap.CompressFormat.PNG, quality, fOut)
                fOut.flush()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Runs five blocking shell commands and a zip on the calling thread. A non-empty email is
     * required because email is the only delivery action for logs.
     */
    fun sendLogs(context: Context, email: String?) {
        Timber.i("Send logs in thread: %s", Thread.currentThread().name)
        if (TextUtils.isEmpty(email)) {
            Timber.w("Email is empty.")
            return
        }

        val logsStorageDir = File(StorageCompat.getFilesDir(context).path + "/pantry_logs/")
        if (!logsStorageDir.exists()) {
            if (!logsStorageDir.mkdirs()) {
                Timber.w("Can't create directory 'pantry_logs'.")
                return
            }
        }

        val pantryServicePackageName = PantryServiceManager.getPantryServicePackageName(context)
        val kioskId = getKioskId(context, pantryServicePackageName)
        val timeStamp = SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(Date())
        // For kiosk 42 this gives "42_<timestamp>", so the folder becomes logs_42_<timestamp> and
        // each log file gets the same suffix.
        var name = if (kioskId != -1) "${kioskId}_" else "unknown_"
        name += timeStamp

        val logsDirStorageDir = File(logsStorageDir, "logs_$name")
        // mkdir fails if the folder already exists, so a second call within the same second stops
        // here.
        if (!logsDirStorageDir.mkdir()) {
            Timber.e("Can't create directory: %s", logsDirStorageDir)
            return
        }

        // Each command redirects its output into a file inside the folder through a root shell.
        // The returned text is ignored, so a failing command just leaves its file missing or
        // empty.
        ShellManager.executeShell(true, "logcat -v time -d >  " + File(logsDirStorageDir, "logcat_$name.log").absolutePath)
        ShellManager.executeShell(true, "dmesg >  " + File(logsDirStorageDir, "dmesg_$name.log").absolutePath)
        ShellManager.executeShell(true, "cat /proc/last_kmsg >  " + File(logsDirStorageDir, "prev_dmesg_$name.log").absolutePath)
        ShellManager.executeShell(true, "ps -t -x -P -c >  " + File(logsDirStorageDir, "ps_$name.log").absolutePath)
        ShellManager.executeShell(true, "getprop >  " + File(logsDirStorageDir, "props_$name.log").absolutePath)

        // The zip sits next to the folder in pantry_logs rather than inside it, so it never ends
        // up archiving itself.
        val zipFile = File(logsStorageDir, "logs_$name.zip")
        // Zipping happens before the folder is removed, so only the zip is left on disk; a failed
        // zip keeps the folder and sends nothing.
        if (!zipFolder(logsDirStorageDir, zipFile)) return
        ShellManager.executeShell(true, "rm -r  " + logsDirStorageDir.absolutePath)

        val title = "Logs from kiosk ID $kioskId $name"
        val actions: MutableList<SendDataAction> = ArrayList()
        val emailAction = SendDataAction.EmailBuilder()
            .addReceipient(email!!)
            .subject(title)
            .body(title)
            .build()
        actions.add(emailAction)
        sendFile(context, actions, zipFile)
    }

    /**
     * Returns -1 when either argument is null; otherwise it returns the KIOSK_ID setting read
     * through KioskConfiguration.
     */
    private fun getKioskId(context: Context?, pantryPackageName: String?): Int {
        return if (context == null || pantryPackageName == null) {
            -1
        } else {
            val kioskConfiguration = KioskConfiguration(context)
            kioskConfiguration.getInt(KioskConfiguration.Setting.KIOSK_ID)
        }
    }

    /**
     * Only checks that the file exists before uploading, and sends the KitController serial along
     * with the actions and the single file.
     */
    private fun sendFile(context: Context, actions: List<SendDataAction>, fileToSend: File) {
        if (fileToSend.exists()) {
            val apiManager = ApiManager.getInstance(context)
            val kitController: KitController = KitController.getInstance(context)

            // retry(2) allows three attempts in total. The file is deleted only on completion, so
            // a failed upload leaves it on disk and is logged.
            apiManager.sendData(kitController.serial, actions, listOf(fileToSend))
                .retry(2)
                .doOnComplete { fileToSend.delete() }
                .subscribe({}, Timber::e)
        } else {
            Timber.w("File is empty. Nothing to send.")
        }
    }

    /**
     * Writes a flat zip with one entry per direct child of the folder, named by file name only. If
     * listFiles returns null, the result is an empty zip and true.
     */
    private fun zipFolder(inputFolder: File, zipFile: File): Boolean {
        return try {
            val fos = FileOutputStream(zipFile)
            val zos = ZipOutputStream(fos)

            val files = inputFolder.listFiles()
            Timber.d("Zip directory: %s", inputFolder.name)

            // Copies in 1 KB chunks; read returns -1 at end of file, which ends the loop.
            val size = 1024
            val buffer = ByteArray(size)
            files?.forEach { file ->
                Timber.d("Adding file: %s", file.name)
                val fis = FileInputStream(file)
                zos.putNextEntry(ZipEntry(file.name))

                var length: Int
                while (fis.read(buffer).also { length = it } > 0) {
                    zos.write(buffer, 0, length)
                }

                zos.closeEntry()
                fis.close()
            }
            zos.close()
            fos.close()
            // Reached only after every entry and both streams are closed. Any IOException returns
            // false, so sendLogs neither removes the folder nor sends anything.
            true
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }
    }
}
