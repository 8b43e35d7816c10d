/*
 * Stand-in for the ktsh library (com.jaredrummler:ktsh), which no registry here serves: only the
 * members the watchdog calls, written from those calls. One shell process runs every command.
 */
package com.jaredrummler.ktsh

import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.Writer
import java.util.UUID

/**
 * Runs commands one after another in a single long-lived [shell] process, so state such as a
 * preceding `su` carries over to the next command.
 */
class Shell(private val shell: String) {
    private var process: Process? = null
    private lateinit var stdin: Writer
    private lateinit var stdout: BufferedReader
    @Volatile private var running = false

    class Result(val output: List<String>, val exitCode: Int, val details: String) {
        val isSuccess: Boolean get() = exitCode == 0
        override fun toString(): String = output.joinToString("\n")
    }

    /** Runs [command] and waits for it; stdout and stderr come back together as [Result.output]. */
    @Synchronized
    fun run(command: String): Result {
        if (process?.isAlive != true) start()
        val marker = "__ktsh_" + UUID.randomUUID()
        running = true
        try {
            stdin.write("$command 2>&1\necho \"$marker \$?\"\n")
            stdin.flush()
            val lines = mutableListOf<String>()
            while (true) {
                val line = stdout.readLine() ?: return Result(lines, -1, "shell ended while running: $command")
                if (line.startsWith(marker)) {
                    val exitCode = line.substring(marker.length).trim().toIntOrNull() ?: -1
                    return Result(lines, exitCode, "command: $command, exit code: $exitCode")
                }
                lines.add(line)
            }
        } finally {
            running = false
        }
    }

    /** Stops the command that is running, if any; the next [run] starts a new shell process. */
    fun interrupt() {
        if (running) process?.destroy()
    }

    /** Ends the shell process and closes its pipes. */
    fun shutdown() {
        process?.destroy()
    }

    private fun start() {
        val p = ProcessBuilder(shell).redirectErrorStream(true).start()
        stdin = p.outputStream.writer()
        stdout = BufferedReader(InputStreamReader(p.inputStream))
        process = p
    }
}
