package com.jy.coco

import android.os.Looper
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.Socket
import java.net.URL

/** Starts the server stand-in (stubs/server) once for the test run, and resets its state. */
object TestServer {
    const val PORT = 8765
    private var process: Process? = null

    /** Starts the server if it isn't running, and gives every test a fresh state. */
    fun start() {
        if (process == null) {
            process = ProcessBuilder("python3", "stubs/server/server.py", "--port", "$PORT")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start()
            Runtime.getRuntime().addShutdownHook(Thread { process?.destroy() })
            val until = System.currentTimeMillis() + 10000
            while (true) {
                try { Socket("127.0.0.1", PORT).close(); break } catch (e: Exception) {
                    if (System.currentTimeMillis() > until) throw e
                    Thread.sleep(50)
                }
            }
        }
        post("/_test/reset")
    }

    /** A call to the server, as the app would make it; returns the answer's body. */
    fun post(path: String, form: String = "", token: String? = null): String {
        val c = URL("http://127.0.0.1:$PORT$path").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        token?.let { c.setRequestProperty("token", it) }
        c.outputStream.use { it.write(form.toByteArray()) }
        return c.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
    }

    /** A token of a new user of this device id, as after a login. */
    fun login(deviceId: String = "test-device"): String =
        Regex("\"data\": \"([0-9a-f]+)\"").find(post("/_test/login", "device_id=$deviceId"))!!.groupValues[1]
}

/** Runs the main looper until cond holds (network answers arrive from other threads). */
fun idleUntil(timeoutMs: Long = 5000, cond: () -> Boolean) {
    val until = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (cond()) return
        if (System.currentTimeMillis() > until) fail("condition not met in $timeoutMs ms")
        Thread.sleep(20)
    }
}
