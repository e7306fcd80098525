package fm.icelink;

import java.nio.ByteBuffer;

public class STUNMessage {

	private int _type;

	public int getType() {
		return _type;
	}

	/**
	 * Returns null unless the bytes open with an RFC 5389 header whose length field counts the
	 * bytes after it.
	 */
	public static STUNMessage parseBytes(byte[] bytes) {
		if (bytes.length < 20 || bytes[0] < 0 || bytes[0] > 3) {
			return null;
		}
		ByteBuffer buffer = ByteBuffer.wrap(bytes);
		if (buffer.getInt(4) != 0x2112A442 || (buffer.getShort(2) & 0xFFFF) != bytes.length - 20) {
			return null;
		}
		STUNMessage message = new STUNMessage();
		message._type = buffer.getShort(0);
		return message;
	}

}
