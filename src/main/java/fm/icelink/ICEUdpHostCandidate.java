/*
 * Implements a local host ICE candidate bound to a UDP socket, either a real UdpSocket or a
 * VirtualUdpSocket, and takes its address and port from whichever one is non-null. The socket
 * constructor builds an ICEUdpMessageBroker over the same sockets and wires each broker callback
 * to a private process method before starting the broker. Those methods pass outbound send
 * requests, responses and data straight through. They pass inbound STUN messages and data up with
 * the candidate they arrived on, which is the relayed candidate when the packet came relayed.
 * Server-reflexive, relayed and peer-reflexive candidates are held as fields that are set from
 * outside.
 */
package fm.icelink;

import fm.Action3;
import fm.Action4;
import fm.IntegerExtensions;
import fm.Log;
import fm.SingleAction;
import fm.UdpSocket;

class ICEUdpHostCandidate extends ICEUdpCandidate {

	/**
	 * The broker is stopped before the socket it uses is closed. The real socket takes precedence,
	 * and the virtual socket is closed only when no real one was given.
	 */
	public void close() {
		super.getMessageBroker().stop();

		if (this.getSocket() != null) {
			this.getSocket().close();
		}
		else {
			this.getVirtualSocket().close();
		}
	}

	private long _adapterSpeed;

	public long getAdapterSpeed() {
		return _adapterSpeed;
	}

	private int _localPreference;

	public int getLocalPreference() {
		return _localPreference;
	}

	private String _mask;

	public String getMask() {
		return _mask;
	}

	private ICEUdpPeerReflexiveCandidate _peerReflexiveCandidate;

	public ICEUdpPeerReflexiveCandidate getPeerReflexiveCandidate() {
		return _peerReflexiveCandidate;
	}

	private StreamProtocol _protocol;

	StreamProtocol getProtocol() {
		return _protocol;
	}

	private ICEUdpRelayedCandidate _relayedCandidate;

	public ICEUdpRelayedCandidate getRelayedCandidate() {
		return _relayedCandidate;
	}

	/**
	 * A host candidate sits directly on a local socket rather than being learned from a server, so
	 * it reports no server address.
	 */
	@Override
	public TransportAddress getServerAddress() {
		return null;
	}

	private ICEUdpServerReflexiveCandidate _serverReflexiveCandidate;

	public ICEUdpServerReflexiveCandidate getServerReflexiveCandidate() {
		return _serverReflexiveCandidate;
	}

	private UdpSocket _socket;

	public UdpSocket getSocket() {
		return _socket;
	}

	private VirtualUdpSocket _virtualSocket;

	public VirtualUdpSocket getVirtualSocket() {
		return _virtualSocket;
	}

	/**
	 * When socket is null, virtualSocket must be non-null, because the super call reads its
	 * address and port. Both sockets are kept even when both are given.
	 */
	public ICEUdpHostCandidate(UdpSocket socket, VirtualUdpSocket virtualSocket, int componentId, String sdpMediaType, int mediaStreamIndex, long adapterSpeed, String mask, StreamProtocol protocol) throws java.lang.Exception
	{
		super(
			socket == null ? virtualSocket.getLocalIPAddress() : socket.getLocalIPAddress(),
			socket == null ? virtualSocket.getLocalPort() : socket.getLocalPort(),
			componentId,
			sdpMediaType,
			mediaStreamIndex
		);
		this.setProtocol(protocol);
		this.setSocket(socket);
		this.setVirtualSocket(virtualSocket);
		this.setAdapterSpeed(adapterSpeed);
		this.setMask(mask);
		// Runs after the protocol, sockets, speed and mask are set, and passes this candidate as
		// its own base.
		super.updateFromBaseCandidate(this);
		// The broker gets the same socket pair and protocol as the candidate, so both send and
		// receive through the same endpoint.
		super.setMessageBroker(new ICEUdpMessageBroker(socket, virtualSocket, protocol));

		// Broker callbacks are forwarded to this candidate; failures in handlers are ignored.
		super.getMessageBroker().setOnSendRequest(new fm.SingleAction<ICESendRequestArgs>() {
			public void invoke(ICESendRequestArgs sendRequestArgs) {
				try {
					processSendRequest(sendRequestArgs);
				}
				catch (Exception ex) { }
			}
		});

		super.getMessageBroker().setOnSendResponse(new SingleAction<ICESendResponseArgs>() {
			public void invoke(ICESendResponseArgs sendResponseArgs) {
				try {
					processSendResponse(sendResponseArgs);
				}
				catch (Exception ex) { }
			}
		});

		super.getMessageBroker().setOnSendData(new Action3<byte[], TransportAddress, TransportAddress>() {
			public void invoke(byte[] buffer, TransportAddress address, TransportAddress relay) {
				try {
					processSendData(buffer, address, relay);
				}
				catch (Exception ex) { }
			}
		});

		super.getMessageBroker().setOnSTUNRequest(new Action4<STUNMessage, TransportAddress, Boolean, Integer>() {
			public void invoke(STUNMessage request, TransportAddress remoteAddress, Boolean relayed, Integer discardedPacketCount) {
				try {
					processSTUNRequest(request, remoteAddress, relayed, discardedPacketCount);
				}
				catch (Exception ex) { }
			}
		});

		super.getMessageBroker().setOnSTUNResponse(new Action4<STUNMessage, TransportAddress, Boolean, Integer>() {
			public void invoke(STUNMessage response, TransportAddress remoteAddress, Boolean relayed, Integer discardedPacketCount) {
				try {
					processSTUNResponse(response, remoteAddress, relayed, discardedPacketCount);
				}
				catch (Exception ex) { }
			}
		});

		super.getMessageBroker().setOnData(new Action4<byte[], TransportAddress, Boolean, Integer>() {
			public void invoke(byte[] data, TransportAddress remoteAddress, Boolean relayed, Integer discardedPacketCount) {
				try {
					processData(data, remoteAddress, relayed, discardedPacketCount);
				}
				catch (Exception ex) { }
			}
		});

		// Started only after all six handlers are attached.
		super.getMessageBroker().start();
	}

	/**
	 * Fixed type preference for every host candidate. setLocalPreference combines it with the
	 * local preference to set the priority.
	 */
	private static byte _typePreference = 126;

	/**
	 * Builds a candidate from an address and port alone, with no socket, broker or handlers
	 * attached.
	 */
	public ICEUdpHostCandidate(String ipAddress, int port, int componentId, String sdpMediaType, int mediaStreamIndex) {
		super(ipAddress, port, componentId, sdpMediaType, mediaStreamIndex);
		super.updateFromBaseCandidate(this);
	}

	private void processData(byte[] data, TransportAddress remoteAddress, boolean relayed, int discardedPacketCount) {
		// Discarded data packets are logged only at debug level, while the two STUN paths below
		// log at warn level.
		if (discardedPacketCount > 0) {
			if (Log.getIsDebugEnabled()) {
				Log.debugFormat("{0} packets discarded while receiving data for {1} stream.", new String[] { fm.IntegerExtensions.toString(discardedPacketCount), super.getSdpMediaType() });
			}
		}
		// A relayed packet is reported against the candidate stored by setRelayedCandidate, or
		// null if none was stored. Any other packet is reported against this host candidate.
		ICECandidate candidate = relayed ? this.getRelayedCandidate() : this;
		super.getOnData().invoke(data, candidate, remoteAddress);
	}

	private void processSendData(byte[] buffer, TransportAddress address, TransportAddress relay) {
		super.getOnSendData().invoke(buffer, address, relay);
	}

	private void processSendRequest(ICESendRequestArgs sendRequestArgs) {
		super.getOnSendRequest().invoke(sendRequestArgs);
	}

	private void processSendResponse(ICESendResponseArgs sendResponseArgs) {
		super.getOnSendResponse().invoke(sendResponseArgs);
	}

	private void processSTUNRequest(STUNMessage request, TransportAddress remoteAddress, boolean relayed, int discardedPacketCount) {
		if (discardedPacketCount > 0) {
			if (Log.getIsWarnEnabled()) {
				Log.warnFormat("{0} packets discarded while receiving peer check request for {1} stream.", new String[] { fm.IntegerExtensions.toString(discardedPacketCount), super.getSdpMediaType() });
			}
		}
		ICECandidate candidate = relayed ? this.getRelayedCandidate() : this;
		// Unlike the response path below, requests also pass the relayed flag to the handler.
		super.getOnSTUNRequest().invoke(request, candidate, remoteAddress, relayed);
	}

	private void processSTUNResponse(STUNMessage response, TransportAddress remoteAddress, boolean relayed, int discardedPacketCount) {
		if (discardedPacketCount > 0) {
			if (Log.getIsWarnEnabled()) {
				Log.warnFormat("{0} packets discarded while receiving peer check response for {1} stream.", new String[] { fm.IntegerExtensions.toString(discardedPacketCount), super.getSdpMediaType() });
			}
		}
		ICECandidate candidate = relayed ? this.getRelayedCandidate() : this;
		super.getOnSTUNResponse().invoke(response, candidate, remoteAddress);
	}

	public void setAdapterSpeed(long value) {
		_adapterSpeed = value;
	}

	/**
	 * This needs the broker from the socket constructor. The value is pushed to the broker first,
	 * and then the priority is recomputed from type preference 126 and this value.
	 */
	public void setLocalPreference(int value) throws Exception {
		_localPreference = value;
		super.getMessageBroker().setLocalPreference(value);
		super.setPriority(_typePreference, _localPreference);
	}

	public void setMask(String value) {
		_mask = value;
	}

	public void setPeerReflexiveCandidate(ICEUdpPeerReflexiveCandidate value) {
		_peerReflexiveCandidate = value;
	}

	/**
	 * Set only by the socket constructor.
	 */
	private void setProtocol(StreamProtocol value) {
		_protocol = value;
	}

	public void setRelayedCandidate(ICEUdpRelayedCandidate value) {
		_relayedCandidate = value;
	}

	public void setServerReflexiveCandidate(ICEUdpServerReflexiveCandidate value) {
		_serverReflexiveCandidate = value;
	}

	/**
	 * Set only by the socket constructor; it is null when the candidate runs on a virtual socket.
	 */
	private void setSocket(UdpSocket value) {
		_socket = value;
	}

	/**
	 * Set only by the socket constructor; close uses it only when the real socket is null.
	 */
	private void setVirtualSocket(VirtualUdpSocket value) {
		_virtualSocket = value;
	}

}
