package unnamed;

// --- ControlCode.java ---
public final class ControlCode
{
    // --- fields ---
    byte plainByte;
    byte escapedByte;

    public ControlCode(byte plain, byte escaped)
    {
        plainByte = plain;
        escapedByte = escaped;
    }

    public final byte[] toArray()
    {
        // --- create result array ---
        byte[] result = new byte[1];

        // --- copy fields into array ---
        result[0] = plainByte;

        // --- return result ---
        return result;
    }
}
