/*
 * Marked deprecated, this class declares no fields, constructors or methods.
 */
package game;

@Deprecated
public class AdRequestOptions {
}
