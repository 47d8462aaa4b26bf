package `in`.swiggy.android.commons.truetime

import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress

/**
 * The start's time sync against an SNTP server on this machine that never answers: while the
 * exchange waits, no thread of RxJava's computation scheduler (where the app's lazy-sync queue and
 * other work run) is held by it.
 */
@RunWith(RobolectricTestRunner::class)
class TrueTimeClientStartTest {

    companion object {
        private val silent = DatagramSocket(0, InetAddress.getLoopbackAddress())

        @BeforeClass
        @JvmStatic
        fun pointTimeSyncAtASilentServer() {
            System.setProperty("truetime.ntp.server", "127.0.0.1:${silent.localPort}")
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            silent.close()
            System.setProperty("truetime.ntp.server", "localhost")
        }
    }

    @Test
    fun unansweredTimeSyncHoldsNoComputationThread() {
        silent.soTimeout = 20_000
        // The start's request arrived: its exchange now waits for an answer.
        silent.receive(DatagramPacket(ByteArray(48), 48))

        val held = Thread.getAllStackTraces().filter { (thread, stack) ->
            thread.name.startsWith("RxComputationThreadPool") &&
                stack.any { it.className.startsWith("in.swiggy.android.commons.truetime") }
        }
        assertEquals(emptySet<Thread>(), held.keys)
    }
}
