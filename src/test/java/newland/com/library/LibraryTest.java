/*
 * Robolectric tests for three library helpers: the XORUtils round trip, the Socket client against
 * a loopback ServerSocket, and JsonUtils parsing. The socket test runs the client through one
 * connection in a fixed order. It calls OpenRecive and initClientSocket, then checks each send by
 * reading on the accepted peer. Received data only shows up after a delay, so it polls for it with
 * waitUntil. Last, it shuts down the peer's output, which the client must answer by clearing
 * OpenState.
 */
package newland.com.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.newland.edu.nbiot.utils.JsonUtils;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import newland.com.library.Encryption.XORUtils;
import newland.com.library.Socket.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    @Test
    public void xorDecryptGivesInputBack() {
        byte[] data = "NB-IoT 数据".getBytes(StandardCharsets.UTF_8);
        XORUtils xor = new XORUtils();
        // The clone keeps data as the plain bytes for the comparisons below, whether or not
        // encrypt changes the array it is given.
        byte[] encrypted = xor.encrypt(data.clone());
        assertFalse(Arrays.equals(data, encrypted));
        assertArrayEquals(data, xor.decrypt(encrypted));

        // With the same key the string form undoes itself, so encrypting the hidden text again
        // with 7 must give hello back.
        String hidden = XORUtils.encrypt("hello", 7);
        assertNotEquals("hello", hidden);
        assertEquals("hello", XORUtils.encrypt(hidden, 7));
    }

    @Test
    public void socketSendsAndReceives() throws Exception {
        // Port 0 takes any free port, and the server listens on loopback only with a backlog of 1,
        // so the test needs no network.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Socket client = new Socket("127.0.0.1", server.getLocalPort());
            client.OpenRecive();
            assertTrue(client.initClientSocket());
            // The connection made by initClientSocket waits in the backlog until this accept takes
            // it.
            java.net.Socket peer = server.accept();

            client.SendString("你好");
            // SendString must encode in GBK and end with a line break; without the break, readLine
            // would block on the open stream.
            assertEquals("你好", new BufferedReader(new InputStreamReader(peer.getInputStream(), "GBK")).readLine());
            client.SendByte(new byte[]{1, 2, 3});
            byte[] bytes = new byte[3];
            // readFully blocks until exactly 3 bytes have come.
            new DataInputStream(peer.getInputStream()).readFully(bytes);
            assertArrayEquals(new byte[]{1, 2, 3}, bytes);

            peer.getOutputStream().write(new byte[]{0x1A, 0x2B});
            // The whole array is compared, so GetRecive must hold just the bytes of the last read
            // and not a fixed-size padded buffer.
            waitUntil(() -> Arrays.equals(new byte[]{0x1A, 0x2B}, client.GetRecive()));
            byte[] big = new byte[2000];
            Arrays.fill(big, (byte) 7);
            big[1999] = 9;
            peer.getOutputStream().write(big); // comes in two reads: the second must still hold the end
            waitUntil(() -> client.GetRecive()[client.GetRecive().length - 1] == 9);

            // This sends end of stream to the client, which must then set OpenState to false.
            peer.shutdownOutput();
            waitUntil(() -> !client.OpenState);
            // Reading -1 shows the client also closed its side after it saw end of stream.
            assertEquals(-1, peer.getInputStream().read());
            // The last data received is still there after the close.
            assertEquals(9, client.GetRecive()[client.GetRecive().length - 1]);
        }
    }

    /**
     * Polls every 20 ms for at most 5000 ms, and on timeout the assertTrue fails the test instead
     * of hanging.
     */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    @Test
    public void jsonHelpersParseOrGiveNull() throws Exception {
        assertEquals(1, JsonUtils.getJSON("{\"a\":1}").getInt("a"));
        // Text that is not JSON gives null instead of throwing.
        assertNull(JsonUtils.getJSON("not json"));
        // The no-argument form gives an empty object of length 0.
        assertEquals(0, JsonUtils.getJSON().length());
    }
}
