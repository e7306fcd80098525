/*
 * Exercises a host candidate end to end. The first test sends a STUN request, a STUN response and
 * plain bytes from a real loopback socket, and checks that each reaches its own callback with the
 * sender's address. The second test uses virtual sockets to check that one malformed STUN packet
 * yields a single discard warning before the next request, and that nothing is delivered after
 * close.
 */
package fm.icelink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import fm.UdpSocket;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.junit.Test;

public class ICEUdpHostCandidateTest {

	/**
	 * Builds a bare 20-byte STUN header: the given type, a zero length matching the empty body,
	 * and the magic cookie, so parseBytes accepts it.
	 */
	private static byte[] stun(int type) {
		return ByteBuffer.allocate(20).putShort((short)type).putShort((short)0).putInt(0x2112A442).array();
	}

	@Test
	public void deliversEachKindOverUdpSocket() throws Exception {
		ICEUdpHostCandidate host = new ICEUdpHostCandidate(new UdpSocket("127.0.0.1", 0), null, 1, "audio", 0, 0, null, StreamProtocol.Udp);
		BlockingQueue<String> received = new LinkedBlockingQueue<String>();
		host.setOnSTUNRequest((request, candidate, remoteAddress, relayed) -> received.add("request " + (candidate == host) + " " + remoteAddress));
		host.setOnSTUNResponse((response, candidate, remoteAddress) -> received.add("response " + remoteAddress));
		host.setOnData((data, candidate, remoteAddress) -> received.add(new String(data) + " " + remoteAddress));
		UdpSocket peer = new UdpSocket("127.0.0.1", 0);
		String from = " 127.0.0.1:" + peer.getLocalPort();

		peer.send(stun(0x0001), "127.0.0.1", host.getPort());
		// The true shows that the callback receives the host itself as the candidate.
		assertEquals("request true" + from, received.poll(5, TimeUnit.SECONDS));
		peer.send(stun(0x0101), "127.0.0.1", host.getPort());
		assertEquals("response" + from, received.poll(5, TimeUnit.SECONDS));
		peer.send("data".getBytes(), "127.0.0.1", host.getPort());
		assertEquals("data" + from, received.poll(5, TimeUnit.SECONDS));

		host.setLocalPreference(65535);
		// 126 is the type preference expected for this host candidate, and component 1 adds 256 -
		// 1 = 255, for 2130706431 in all.
		assertEquals(126L * (1 << 24) + 65535 * 256 + 255, host.getPriority());
		peer.close();
		host.close();
	}

	@Test
	public void countsMalformedSTUNAndStopsOnClose() throws Exception {
		ICEUdpHostCandidate host = new ICEUdpHostCandidate(null, new VirtualUdpSocket("127.0.0.2", 5000), 1, "video", 0, 0, null, StreamProtocol.Udp);
		BlockingQueue<String> received = new LinkedBlockingQueue<String>();
		host.setOnSTUNRequest((request, candidate, remoteAddress, relayed) -> received.add("request " + remoteAddress));
		Logger logger = Logger.getLogger("fm");
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				received.add(record.getLevel() + " " + record.getMessage());
			}
			public void flush() { }
			public void close() { }
		};
		logger.addHandler(handler);
		VirtualUdpSocket peer = new VirtualUdpSocket("127.0.0.3", 5001);

		byte[] malformed = stun(0x0001);
		// Zeroing the first cookie byte makes parseBytes return null, so the packet is counted as
		// discarded.
		malformed[4] = 0;
		peer.send(malformed, "127.0.0.2", 5000);
		peer.send(stun(0x0001), "127.0.0.2", 5000);
		// The count of 1 travels with the next valid request, and the warning is expected ahead of
		// that request's callback.
		assertEquals("WARNING 1 packets discarded while receiving peer check request for video stream.", received.poll(5, TimeUnit.SECONDS));
		assertEquals("request 127.0.0.3:5001", received.poll(5, TimeUnit.SECONDS));

		host.close();
		peer.send(stun(0x0001), "127.0.0.2", 5000);
		// After close, no callback may fire within the 200 ms allowed.
		assertNull(received.poll(200, TimeUnit.MILLISECONDS));
		logger.removeHandler(handler);
		peer.close();
	}

}
