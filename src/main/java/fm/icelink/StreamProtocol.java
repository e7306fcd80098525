/*
 * Names the transport protocol a candidate or broker runs over; Udp is the only value.
 */
package fm.icelink;

public enum StreamProtocol {
	Udp
}
