/*
 * Holds one set of repetition-counting calibration parameters and converts it to and from two byte
 * blocks. parse reads block 0 and, only when flag bit 0x80 is set, block 1. Block 0 holds a flag
 * byte, axis, orientation, filter frequency, a 2-byte cutoff, crossings per count and four
 * unsigned 2-byte limits. Block 1 holds a revision byte and an exercise type. readBlock writes the
 * same layout back. The exercise type travels both as flag bit 0x01 and as a full byte in block 1,
 * and block 1 wins when it is present.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

final class CalibrationDataXCount implements CalibrationData {

    private static final Logger log = new Logger("CalibrationDataXCount");

    /**
     * Label only; parse sets it to "fromData". It appears in toString but is left out of equals
     * and hashCode.
     */
    private final String tag;

    private final int axis;

    private final int exerciseType;

    private final int sensorOrientation;

    private final int filterFrequency;

    private final int cutoff;

    private final int crossingsPerCount;

    private final boolean asymmetric;

    private final int minRepetitionDuration;

    private final int maxRepetitionDuration;

    private final int minAccelerationRange;

    private final int maxAccelerationRange;

    /**
     * Always 1 from the constructor, because the revision byte in block 1 is skipped by parse;
     * readBlock(1) therefore always writes 1.
     */
    private final int formatRevision;

    /**
     * Private, so parse is the only way shown to build an instance. Values are stored unchecked;
     * the only range check happens when readBlock encodes cutoff.
     */
    private CalibrationDataXCount(final String tag, final int axis, final int exerciseType,
                                  final int sensorOrientation, final int filterFrequency, final int cutoff,
                                  final int crossingsPerCount, final boolean asymmetric,
                                  final int minRepetitionDuration, final int maxRepetitionDuration,
                                  final int minAccelerationRange, final int maxAccelerationRange) {
        this.tag = tag;
        this.axis = axis;
        this.exerciseType = exerciseType;
        this.sensorOrientation = sensorOrientation;
        this.filterFrequency = filterFrequency;
        this.cutoff = cutoff;
        this.crossingsPerCount = crossingsPerCount;
        this.asymmetric = asymmetric;
        this.minRepetitionDuration = minRepetitionDuration;
        this.maxRepetitionDuration = maxRepetitionDuration;
        this.minAccelerationRange = minAccelerationRange;
        this.maxAccelerationRange = maxAccelerationRange;
        this.formatRevision = 1;
    }

    @Override
    public final String toString() {
        return "CalibrationDataXCount [tag=" + this.tag + ", axis=" + this.axis + ", exerciseType=" + this.exerciseType
                + ", sensorOrientation=" + this.sensorOrientation + ", filterFrequency=" + this.filterFrequency
                + ", cutoff=" + this.cutoff + ", crossingsPerCount=" + this.crossingsPerCount + ", asymmetric="
                + this.asymmetric + ", minRepetitionDuration=" + this.minRepetitionDuration + ", maxRepetitionDuration="
                + this.maxRepetitionDuration + ", minAccelerationRange=" + this.minAccelerationRange
                + ", maxAccelerationRange=" + this.maxAccelerationRange + ", formatRevision=" + this.formatRevision
                + "]";
    }

    static CalibrationDataXCount parse(final byte[] block1data, final byte[] block2data) {
        final ByteReader reader1 = new ByteReader(block1data);
        final int bitField = reader1.readUnsignedByte();
        final boolean bidirectional = (bitField & 0x01) != 0;
        final boolean asymmetric = (bitField & 0x02) != 0;
        final boolean extendedParameters = (bitField & 0x80) != 0;
        final int axis = reader1.readUnsignedByte();
        final int sensorOrientation = reader1.readUnsignedByte();
        final int filterFrequency = reader1.readUnsignedByte();
        // Cutoff is taken as a short from the next two raw bytes, with the reader position
        // advanced by two by hand, unlike the unsigned reads around it.
        final int cutoff = ByteUtils2.toShort(reader1.data[reader1.position++], reader1.data[reader1.position++]);
        final int crossingsPerCount = reader1.readUnsignedByte();
        final int minRepetitionDuration = reader1.readUnsignedShort();
        final int maxRepetitionDuration = reader1.readUnsignedShort();
        final int minAccelerationRange = reader1.readUnsignedShort();
        final int maxAccelerationRange = reader1.readUnsignedShort();
        // Without block 1 the type comes from the flag: bit 0x01 set gives 1, clear gives 2.
        // Example: flag 0x83 sets bidirectional, asymmetric and extended, so the type starts at 1
        // and is then replaced by block 1's second byte; [1, 5] gives 5.
        int exerciseType = bidirectional ? 1 : 2;
        if (extendedParameters) {
            // block2data is read only when bit 0x80 is set, so its contents do not matter
            // otherwise.
            final ByteReader reader2 = new ByteReader(block2data);
            // Each byte of block 1 is optional: a 1-byte block keeps the flag-derived type, and an
            // empty one changes nothing.
            if (reader2.remaining() > 0) {
                reader2.readUnsignedByte(); // formatRevision, ignored
            }
            if (reader2.remaining() > 0) {
                exerciseType = reader2.readUnsignedByte();
            }
        }
        return new CalibrationDataXCount("fromData", axis, exerciseType, sensorOrientation, filterFrequency,
                cutoff, crossingsPerCount, asymmetric, minRepetitionDuration,
                maxRepetitionDuration, minAccelerationRange, maxAccelerationRange);
    }

    @Override
    public final byte[] readBlock(final int blockNo) {
        try {
            if (blockNo == 0) {
                final ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Bit 0x80 is always set, so parse always reads block 1 back and recovers the
                // exact exercise type rather than just the 1-or-2 flag.
                final boolean extendedParameters = true;
                // Any type other than 1 clears bit 0x01; for example, type 5 with asymmetric set
                // gives 0x02 | 0x80 = 0x82.
                boolean bidirectional = this.exerciseType == 1;
                final int bitField = (bidirectional ? 0x01 : 0x00) |
                        (this.asymmetric ? 0x02 : 0x00) |
                        (extendedParameters ? 0x80 : 0x00);
                // ByteArrayOutputStream.write(int) keeps only the low 8 bits, so the single-byte
                // fields must stay within 0..255 to survive a round trip through parse.
                stream.write(bitField);
                stream.write(this.axis);
                stream.write(this.sensorOrientation);
                stream.write(this.filterFrequency);
                // The signed 16-bit encoding cannot hold more; for example, a cutoff of 40000
                // throws IllegalArgumentException with the message "40000".
                if (this.cutoff < -32768 || this.cutoff > 32767) {
                    throw new IllegalArgumentException(String.valueOf(this.cutoff));
                }
                stream.write(ByteEncoder.encodeSignedShort(this.cutoff));
                stream.write(this.crossingsPerCount);
                stream.write(ByteEncoder.encodeUnsignedShort(this.minRepetitionDuration));
                stream.write(ByteEncoder.encodeUnsignedShort(this.maxRepetitionDuration));
                stream.write(ByteEncoder.encodeUnsignedShort(this.minAccelerationRange));
                stream.write(ByteEncoder.encodeUnsignedShort(this.maxAccelerationRange));
                // Block 0 is 15 bytes: four single bytes, the 2-byte cutoff, one byte, then four
                // 2-byte values.
                return stream.toByteArray();
            } else if (blockNo == 1) {
                final ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Block 1 is 2 bytes, revision then type, which is the order parse reads them in.
                stream.write(this.formatRevision);
                stream.write(this.exerciseType);
                return stream.toByteArray();
            } else {
                // Only blocks 0 and 1 exist; any other number is treated as a programming error.
                throw new AssertionError("Invalid part " + blockNo);
            }
        } catch (final IOException e) {
            // write(byte[]) is inherited from OutputStream, which declares IOException even though
            // the in-memory stream does not fail, so the exception is rethrown unchecked.
            throw new AssertionError(e.getMessage());
        }
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        result = prime * result + (this.asymmetric ? 1231 : 1237);
        result = prime * result + this.axis;
        result = prime * result + this.crossingsPerCount;
        result = prime * result + this.cutoff;
        result = prime * result + this.exerciseType;
        result = prime * result + this.filterFrequency;
        result = prime * result + this.formatRevision;
        result = prime * result + this.maxAccelerationRange;
        result = prime * result + this.maxRepetitionDuration;
        result = prime * result + this.minAccelerationRange;
        result = prime * result + this.minRepetitionDuration;
        result = prime * result + this.sensorOrientation;
        return result;
    }

    @Override
    public final boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (this.getClass() != obj.getClass())
            return false;
        final CalibrationDataXCount other = (CalibrationDataXCount) obj;
        // Compares the same twelve fields that hashCode mixes, all except tag, so equal objects
        // hash alike.
        if (this.asymmetric != other.asymmetric)
            return false;
        if (this.axis != other.axis)
            return false;
        if (this.crossingsPerCount != other.crossingsPerCount)
            return false;
        if (this.cutoff != other.cutoff)
            return false;
        if (this.exerciseType != other.exerciseType)
            return false;
        if (this.filterFrequency != other.filterFrequency)
            return false;
        if (this.formatRevision != other.formatRevision)
            return false;
        if (this.maxAccelerationRange != other.maxAccelerationRange)
            return false;
        if (this.maxRepetitionDuration != other.maxRepetitionDuration)
            return false;
        if (this.minAccelerationRange != other.minAccelerationRange)
            return false;
        if (this.minRepetitionDuration != other.minRepetitionDuration)
            return false;
        if (this.sensorOrientation != other.sensorOrientation)
            return false;
        return true;
    }
}
