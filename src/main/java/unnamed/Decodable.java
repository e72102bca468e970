package unnamed;

/**
 * Marks what is decoded from the bytes that a device sends (Activity3).
 */
public interface Decodable {
}
