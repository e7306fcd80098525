/*
 * Adds a UDP message broker to the candidate. The broker is held by reference and stays null until
 * setMessageBroker is called.
 */
package fm.icelink;

public abstract class ICEUdpCandidate extends ICECandidate {

	private ICEUdpMessageBroker _messageBroker;

	public ICEUdpMessageBroker getMessageBroker() {
		return _messageBroker;
	}

	public ICEUdpCandidate(String ipAddress, int port, int componentId, String sdpMediaType, int mediaStreamIndex) {
		super(ipAddress, port, componentId, sdpMediaType, mediaStreamIndex);
	}

	public void setMessageBroker(ICEUdpMessageBroker value) {
		_messageBroker = value;
	}

}
