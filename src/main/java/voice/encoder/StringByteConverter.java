/*
 * Declares an interface with no members, so implementing it adds no obligations.
 */
package voice.encoder;

public interface StringByteConverter {
}
