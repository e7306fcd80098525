package fm.icelink;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A UDP socket in memory, bound by address and port in one table for the process.
 */
public class VirtualUdpSocket {

	private static ConcurrentHashMap<String, VirtualUdpSocket> _boundSockets = new ConcurrentHashMap<String, VirtualUdpSocket>();

	private LinkedBlockingQueue<DatagramPacket> _packets = new LinkedBlockingQueue<DatagramPacket>();

	private String _localIPAddress;

	public String getLocalIPAddress() {
		return _localIPAddress;
	}

	private int _localPort;

	public int getLocalPort() {
		return _localPort;
	}

	public VirtualUdpSocket(String localIPAddress, int localPort) {
		_localIPAddress = localIPAddress;
		_localPort = localPort;
		_boundSockets.put(new TransportAddress(localIPAddress, localPort).toString(), this);
	}

	public void close() {
		_boundSockets.remove(new TransportAddress(_localIPAddress, _localPort).toString(), this);
	}

	public DatagramPacket receive() throws InterruptedException {
		return _packets.take();
	}

	/**
	 * Lost, as with UDP, when no virtual socket is bound at the address.
	 */
	public void send(byte[] buffer, String ipAddress, int port) throws Exception {
		VirtualUdpSocket socket = _boundSockets.get(new TransportAddress(ipAddress, port).toString());
		if (socket != null) {
			socket._packets.add(new DatagramPacket(buffer.clone(), buffer.length, InetAddress.getByName(_localIPAddress), _localPort));
		}
	}

}
