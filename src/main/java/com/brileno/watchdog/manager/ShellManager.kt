/*
 * Runs shell commands and returns their collected output as text, using two shell libraries.
 * executeShell opens a fresh sh process per call and optionally runs su first. It then runs each
 * command in order, appends each result on a new line, and tears the shell down in a finally
 * block. executeMultilineShell hands all commands to a RootTools shell as one CommandCapture and
 * joins its non-empty output lines. Errors are logged and either folded into or left out of the
 * returned string, never thrown.
 */
package com.brileno.watchdog.manager

import android.text.TextUtils
import com.jaredrummler.ktsh.Shell
import com.stericson.RootTools.RootTools
import com.stericson.RootTools.execution.CommandCapture
import java.util.Arrays
import timber.log.Timber

object ShellManager {
    fun executeShell(needRoot: Boolean, vararg commands: String): String {
        Timber.v("Run command: %s (needRoot=%b)", Arrays.toString(commands), needRoot)
        val shell = Shell("sh")
        val resultSb = StringBuilder()

        if (needRoot) {
            try {
                // When su succeeds, the following commands run as root in this same shell; if it
                // throws, they run as the normal user.
                shell.run("su")
                Timber.v("Successfully elevated to root")
            } catch (e: Exception) {
                Timber.e(e, "Failed to elevate to root. Proceeding with normal shell.")
                // We continue, as some commands might work without root.
            }
        }

        try {
            for (cmd in commands) {
                // A failing command does not stop later ones; only an exception ends the loop,
                // after which "\nError: " and the message are appended.
                val result = shell.run(cmd)
                if (!result.isSuccess) {
                    Timber.w("Command failed: %s, Exit Code: %d, Error: %s", cmd, result.exitCode, result.details)
                }
                // Every result is preceded by a newline, so the returned text starts with one
                // whenever any command ran.
                resultSb.append("\n").append(result)
            }
        } catch (e: Exception) {
            Timber.e(e, "Error during shell execution")
            resultSb.append("\nError: ").append(e.message)
        } finally {
            try {
                // The shell is interrupted and shut down whether or not the commands succeeded.
                shell.interrupt()
                shell.shutdown()
            } catch (e: Exception) {
                // Ignore interrupt errors during cleanup
            }
        }
        return resultSb.toString()
    }

    fun executeMultilineShell(needRoot: Boolean, vararg commands: String): String {
        Timber.v("Run command: %s", Arrays.toString(commands))
        val result = StringBuilder()
        try {
            val shell = RootTools.getShell(needRoot)

            // Lines are appended with no separator, so output lines "a" and "b" come back as "ab".
            val capture: CommandCapture = object : CommandCapture(0, *commands) {
                override fun output(id: Int, line: String) {
                    Timber.v("Command output %s", line)
                    if (!TextUtils.isEmpty(line)) {
                        result.append(line)
                    }
                }
            }

            // waitForFinish blocks until the command completes. On an exception, whatever output
            // was collected so far is returned.
            shell.add(capture)
                .waitForFinish()
        } catch (e: Exception) {
            Timber.e(e, "Shell execution failed with message: %s", e.message)
        }
        return result.toString()
    }
}
