// Stand-in for the fm core library's Log, over java.util.logging's logger named "fm".
package fm;

import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Log {

	private static Logger _logger = Logger.getLogger("fm");

	public static boolean getIsDebugEnabled() {
		return _logger.isLoggable(Level.FINE);
	}

	public static boolean getIsWarnEnabled() {
		return _logger.isLoggable(Level.WARNING);
	}

	public static void debugFormat(String format, String[] args) {
		_logger.fine(MessageFormat.format(format, (Object[])args));
	}

	public static void warnFormat(String format, String[] args) {
		_logger.warning(MessageFormat.format(format, (Object[])args));
	}

}
