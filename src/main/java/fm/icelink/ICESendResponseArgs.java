/*
 * Carries no fields, so it is an empty argument for send-response callbacks.
 */
package fm.icelink;

public class ICESendResponseArgs {
}
