/*
 * Reads datagrams on one daemon thread, from the UdpSocket if one is given and otherwise from the
 * VirtualUdpSocket. It sorts each datagram into data, STUN request or STUN response and passes it
 * to the matching callback along with the sender's address. Those three callbacks must be set
 * before start(), as they are invoked without a null check.
 */
package fm.icelink;

import fm.Action3;
import fm.Action4;
import fm.SingleAction;
import fm.UdpSocket;
import java.net.DatagramPacket;
import java.util.Arrays;

public class ICEUdpMessageBroker {

	/**
	 * Read and reset only on the receive thread. The count rides on the next delivered packet.
	 */
	private int _discardedPacketCount;

	private int _localPreference;

	private Action4<byte[], TransportAddress, Boolean, Integer> _onData;

	private Action3<byte[], TransportAddress, TransportAddress> _onSendData;

	private SingleAction<ICESendRequestArgs> _onSendRequest;

	private SingleAction<ICESendResponseArgs> _onSendResponse;

	private Action4<STUNMessage, TransportAddress, Boolean, Integer> _onSTUNRequest;

	private Action4<STUNMessage, TransportAddress, Boolean, Integer> _onSTUNResponse;

	private StreamProtocol _protocol;

	private UdpSocket _socket;

	private Thread _thread;

	private VirtualUdpSocket _virtualSocket;

	public ICEUdpMessageBroker(UdpSocket socket, VirtualUdpSocket virtualSocket, StreamProtocol protocol) {
		_socket = socket;
		_virtualSocket = virtualSocket;
		_protocol = protocol;
	}

	/**
	 * A first byte of 0 to 3 marks STUN (RFC 7983); indications are dropped.
	 */
	private void processPacket(DatagramPacket packet) {
		byte[] data = Arrays.copyOfRange(packet.getData(), packet.getOffset(), packet.getOffset() + packet.getLength());
		TransportAddress remoteAddress = new TransportAddress(packet.getAddress().getHostAddress(), packet.getPort());
		STUNMessage message = null;
		// Bytes are signed, so a first byte of 0x80 or more goes to data, and so does an empty
		// packet.
		if (data.length > 0 && data[0] >= 0 && data[0] <= 3) {
			message = STUNMessage.parseBytes(data);
			if (message == null) {
				_discardedPacketCount++;
				return;
			}
			// Class bits 0x0110 equal to 0x0010 mark an indication, which is dropped without
			// resetting the discard count.
			if ((message.getType() & 0x0110) == 0x0010) {
				return;
			}
		}
		// Example: two malformed packets followed by a request deliver the request with count 2.
		int discardedPacketCount = _discardedPacketCount;
		_discardedPacketCount = 0;
		if (message == null) {
			_onData.invoke(data, remoteAddress, false, discardedPacketCount);
		}
		else if ((message.getType() & 0x0100) == 0) {
			// With indications already gone, a clear 0x0100 bit means a request, and a set bit
			// means a success or error response.
			_onSTUNRequest.invoke(message, remoteAddress, false, discardedPacketCount);
		}
		else {
			_onSTUNResponse.invoke(message, remoteAddress, false, discardedPacketCount);
		}
	}

	public void start() {
		_thread = new Thread(new Runnable() {
			public void run() {
				try {
					while (true) {
						DatagramPacket packet = _socket != null ? _socket.receive() : _virtualSocket.receive();
						// The flag is checked only after receive returns, so a packet arriving
						// after stop() is dropped. The virtual socket's take instead throws on
						// interrupt, which ends the loop through the catch, and any callback
						// exception ends it the same way.
						if (Thread.currentThread().isInterrupted()) {
							return;
						}
						processPacket(packet);
					}
				}
				catch (Exception ex) { }
			}
		});
		_thread.setDaemon(true);
		_thread.start();
	}

	public void stop() {
		// Needs start() to have run first, since that is where _thread is set.
		_thread.interrupt();
	}

	public void setLocalPreference(int value) {
		_localPreference = value;
	}

	public void setOnData(Action4<byte[], TransportAddress, Boolean, Integer> value) {
		_onData = value;
	}

	public void setOnSendData(Action3<byte[], TransportAddress, TransportAddress> value) {
		_onSendData = value;
	}

	public void setOnSendRequest(SingleAction<ICESendRequestArgs> value) {
		_onSendRequest = value;
	}

	public void setOnSendResponse(SingleAction<ICESendResponseArgs> value) {
		_onSendResponse = value;
	}

	public void setOnSTUNRequest(Action4<STUNMessage, TransportAddress, Boolean, Integer> value) {
		_onSTUNRequest = value;
	}

	public void setOnSTUNResponse(Action4<STUNMessage, TransportAddress, Boolean, Integer> value) {
		_onSTUNResponse = value;
	}

}
