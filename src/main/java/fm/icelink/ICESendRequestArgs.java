/*
 * Carries no fields, so it is an empty argument for send-request callbacks.
 */
package fm.icelink;

public class ICESendRequestArgs {
}
