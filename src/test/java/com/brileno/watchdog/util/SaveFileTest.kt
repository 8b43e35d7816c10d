/*
 * Feeds WatchdogUtils.saveFile an in-memory stream and a stream that throws. It checks that the
 * saved text matches with CRLF turned into LF, even where a character or line ending spans a
 * 1024-byte boundary, and that a failed read returns null.
 */
package com.brileno.watchdog.util

import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class SaveFileTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun lineEndingsAndCharactersAcrossTheKilobyteChunksComeThroughAndAFailedReadSavesNothing() {
        // "é" (2 bytes) straddles bytes 1023/1024, a CRLF straddles 2047/2048
        val text = "a".repeat(1023) + "é" + "b".repeat(1022) + "\r\nc\r\n"
        // The !! fails the test if saving returned null.
        val saved = WatchdogUtils.saveFile(ByteArrayInputStream(text.toByteArray()), File(folder.root, "f").path)!!
        assertEquals(text.replace("\r\n", "\n"), saved.readText())

        val failing = object : InputStream() {
            // Throws on the first read, so no byte can be read.
            override fun read(): Int = throw IOException("the stream broke")
        }
        assertNull(WatchdogUtils.saveFile(failing, File(folder.root, "g").path))
    }
}
