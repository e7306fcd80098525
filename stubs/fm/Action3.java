// Stand-in for the fm core library's Action3: an action with one invoke.
package fm;

public interface Action3<T1, T2, T3> {
	void invoke(T1 p1, T2 p2, T3 p3);
}
