/*
 * Adds no state or behavior to ICEUdpCandidate and passes every constructor argument straight
 * through.
 */
package fm.icelink;

public class ICEUdpRelayedCandidate extends ICEUdpCandidate {

	public ICEUdpRelayedCandidate(String ipAddress, int port, int componentId, String sdpMediaType, int mediaStreamIndex) {
		super(ipAddress, port, componentId, sdpMediaType, mediaStreamIndex);
	}

}
