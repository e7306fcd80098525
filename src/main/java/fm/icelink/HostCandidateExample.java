/*
 * Binds a host candidate to a free loopback port, prints its address and priority, then sends it
 * the command-line words, or "hello", from a second socket and prints whatever arrives.
 */
package fm.icelink;

import fm.UdpSocket;
import java.nio.charset.StandardCharsets;

public class HostCandidateExample {

	public static void main(String[] args) throws Exception {
		ICEUdpHostCandidate host = new ICEUdpHostCandidate(new UdpSocket("127.0.0.1", 0), null, 1, "audio", 0, 0, null, StreamProtocol.Udp);
		host.setLocalPreference(65535);
		System.out.println("Host candidate " + host.getIPAddress() + ":" + host.getPort() + ", priority " + host.getPriority());
		host.setOnData((data, candidate, remoteAddress) -> System.out.println("Received \"" + new String(data, StandardCharsets.UTF_8) + "\" from " + remoteAddress));

		UdpSocket sender = new UdpSocket("127.0.0.1", 0);
		String text = args.length == 0 ? "hello" : String.join(" ", args);
		sender.send(text.getBytes(StandardCharsets.UTF_8), host.getIPAddress(), host.getPort());
		// Gives the data time to arrive before both sockets close.
		Thread.sleep(500);
		sender.close();
		host.close();
	}

}
