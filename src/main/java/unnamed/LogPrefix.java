/*
 * Supplies the text that Logger places in brackets before each formatted message.
 */
package unnamed;

public interface LogPrefix {
	String getPrefix();
}
