// Stand-in for the fm core library's UdpSocket, over java.net.DatagramSocket.
package fm;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class UdpSocket {

	private DatagramSocket _socket;

	public String getLocalIPAddress() {
		return _socket.getLocalAddress().getHostAddress();
	}

	public int getLocalPort() {
		return _socket.getLocalPort();
	}

	public UdpSocket(String ipAddress, int port) throws Exception {
		_socket = new DatagramSocket(new InetSocketAddress(ipAddress, port));
	}

	public void close() {
		_socket.close();
	}

	public DatagramPacket receive() throws Exception {
		DatagramPacket packet = new DatagramPacket(new byte[65536], 65536);
		_socket.receive(packet);
		return packet;
	}

	public void send(byte[] buffer, String ipAddress, int port) throws Exception {
		_socket.send(new DatagramPacket(buffer, buffer.length, InetAddress.getByName(ipAddress), port));
	}

}
