/*
 * Holds what every ICE candidate shares: address, port, component id, media type, a priority and
 * the callbacks for incoming data and STUN messages. The priority is 0 until a subclass calls
 * setPriority, which reads the component id stored by the constructor. A base candidate is linked
 * only through updateFromBaseCandidate.
 */
package fm.icelink;

import fm.Action3;
import fm.Action4;
import fm.SingleAction;

public abstract class ICECandidate {

	/**
	 * Null until updateFromBaseCandidate is called.
	 */
	private ICECandidate _baseCandidate;

	public ICECandidate getBaseCandidate() {
		return _baseCandidate;
	}

	/**
	 * Read only by setPriority, where component 1 adds 255 and component 2 adds 254.
	 */
	private int _componentId;

	private String _ipAddress;

	public String getIPAddress() {
		return _ipAddress;
	}

	private Action3<byte[], ICECandidate, TransportAddress> _onData;

	public Action3<byte[], ICECandidate, TransportAddress> getOnData() {
		return _onData;
	}

	private Action3<byte[], TransportAddress, TransportAddress> _onSendData;

	public Action3<byte[], TransportAddress, TransportAddress> getOnSendData() {
		return _onSendData;
	}

	private SingleAction<ICESendRequestArgs> _onSendRequest;

	public SingleAction<ICESendRequestArgs> getOnSendRequest() {
		return _onSendRequest;
	}

	private SingleAction<ICESendResponseArgs> _onSendResponse;

	public SingleAction<ICESendResponseArgs> getOnSendResponse() {
		return _onSendResponse;
	}

	private Action4<STUNMessage, ICECandidate, TransportAddress, Boolean> _onSTUNRequest;

	public Action4<STUNMessage, ICECandidate, TransportAddress, Boolean> getOnSTUNRequest() {
		return _onSTUNRequest;
	}

	private Action3<STUNMessage, ICECandidate, TransportAddress> _onSTUNResponse;

	public Action3<STUNMessage, ICECandidate, TransportAddress> getOnSTUNResponse() {
		return _onSTUNResponse;
	}

	private int _port;

	public int getPort() {
		return _port;
	}

	private long _priority;

	public long getPriority() {
		return _priority;
	}

	private String _sdpMediaType;

	public String getSdpMediaType() {
		return _sdpMediaType;
	}

	/**
	 * Always null at this level.
	 */
	public TransportAddress getServerAddress() {
		return null;
	}

	public ICECandidate(String ipAddress, int port, int componentId, String sdpMediaType, int mediaStreamIndex) {
		_ipAddress = ipAddress;
		_port = port;
		_componentId = componentId;
		_sdpMediaType = sdpMediaType;
	}

	public void updateFromBaseCandidate(ICECandidate baseCandidate) {
		_baseCandidate = baseCandidate;
	}

	public void setOnData(Action3<byte[], ICECandidate, TransportAddress> value) {
		_onData = value;
	}

	public void setOnSTUNRequest(Action4<STUNMessage, ICECandidate, TransportAddress, Boolean> value) {
		_onSTUNRequest = value;
	}

	public void setOnSTUNResponse(Action3<STUNMessage, ICECandidate, TransportAddress> value) {
		_onSTUNResponse = value;
	}

	/**
	 * RFC 8445: 2^24 x type preference + 2^8 x local preference + (256 - component id).
	 */
	protected void setPriority(byte typePreference, int localPreference) {
		// Example: type 126, local 65535 and component 1 give 2113929216 + 16776960 + 255 =
		// 2130706431. The 1L factors keep the sum in long arithmetic, because type 127 with local
		// 65535 would overflow an int. A local preference above 65535 spills into the type bits.
		_priority = (1L << 24) * typePreference + (1L << 8) * localPreference + 256 - _componentId;
	}

}
