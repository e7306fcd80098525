/*
 * Pairs an IP address with a port, both fixed at construction.
 */
package fm.icelink;

public class TransportAddress {

	private String _ipAddress;

	public String getIPAddress() {
		return _ipAddress;
	}

	private int _port;

	public int getPort() {
		return _port;
	}

	public TransportAddress(String ipAddress, int port) {
		_ipAddress = ipAddress;
		_port = port;
	}

	@Override
	public String toString() {
		return _ipAddress + ":" + _port;
	}

}
