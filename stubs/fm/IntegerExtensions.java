// Stand-in for the fm core library's IntegerExtensions.
package fm;

public class IntegerExtensions {

	public static String toString(int value) {
		return Integer.toString(value);
	}

}
