/*
 * Serves one SNTP reply from a loopback UDP socket and points TrueTimeClient at it through the
 * truetime.ntp.server system property. It then checks that after initialize, now() runs about one
 * hour ahead of currentTime(). The server thread answers a single request and ends. tearDown
 * closes the socket and sets the property back to localhost.
 */
package `in`.swiggy.android.commons.truetime

import android.app.Application
import org.apache.commons.net.ntp.NtpV3Impl
import org.apache.commons.net.ntp.TimeStamp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TrueTimeClientTest {

    private val socket = DatagramSocket(0, InetAddress.getLoopbackAddress())

    @After
    fun tearDown() {
        socket.close()
        System.setProperty("truetime.ntp.server", "localhost")
    }

    /** Answers one SNTP request on this machine with a clock one hour ahead of the client's. */
    private fun serveOneRequest() = thread(isDaemon = true) {
        // 48 bytes is the size of an SNTP packet with no extension fields.
        val incoming = DatagramPacket(ByteArray(48), 48)
        socket.receive(incoming)
        val request = NtpV3Impl().apply { datagramPacket = incoming }
        // Server clock is the client's transmit time plus 3,600,000 ms.
        val serverTime = TimeStamp.getNtpTime(request.transmitTimeStamp.time + 3_600_000)
        val response = NtpV3Impl().apply {
            setMode(4)
            setVersion(3)
            setStratum(2)
            // Mode 4 is a server reply in NTP, and the originate stamp echoes the client's
            // transmit time.
            originateTimeStamp = request.transmitTimeStamp
            receiveTimeStamp = serverTime
            setTransmitTime(serverTime)
        }
        socket.send(response.datagramPacket.apply {
            address = incoming.address
            port = incoming.port
        })
    }

    @Test
    fun initializeSyncsWithSntpServerAndNowIsCorrected() {
        System.setProperty("truetime.ntp.server", "127.0.0.1:${socket.localPort}")
        val server = serveOneRequest()
        // Before initialize, now() is null.
        assertNull(TrueTimeClient.now())

        TrueTimeClient.initialize(RuntimeEnvironment.getApplication())
        // Waits up to 10 s for the server thread to answer.
        server.join(10_000)
        var now: Long? = null
        // Then polls now() every 20 ms for up to 5 s.
        val deadline = System.nanoTime() + 5_000_000_000
        while (now == null && System.nanoTime() < deadline) {
            Thread.sleep(20)
            now = TrueTimeClient.now()
        }

        assertNotNull(now)
        // 3,600,000 ms ahead, within a 2,000 ms tolerance.
        assertEquals(3_600_000.0, (now!! - TrueTimeClient.currentTime()).toDouble(), 2_000.0)
    }
}
