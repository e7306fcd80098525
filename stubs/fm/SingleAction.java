// Stand-in for the fm core library's SingleAction: an action with one invoke.
package fm;

public interface SingleAction<T> {
	void invoke(T p);
}
