/*
 * Holds three calibration coefficients and converts them to and from a byte block made of a
 * type-code byte followed by the three encoded floats. readBlock builds that block for block 0,
 * and fromData parses it back. fromData yields null when the code differs or reading fails.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/** Encapsulates calibration data for running biomechanics. */
public final class RunningCalibration implements CalibrationData {

	private static final Logger LOG = new Logger("RunCalibrationData");

	/**
	 * Written as the first byte of block 0, and the only code fromData accepts.
	 */
	private static final int GROUND_CONTACT_TIME_CODE = 1;

	private final float mA, mB, mC;

	private RunningCalibration(final float a, final float b, final float c) {
		mA = a;
		mB = b;
		mC = c;
	}

	@Override
	public final byte[] readBlock(final int block) {
		// Any block other than 0, or a failed write, returns null.
		byte[] data = null;
		if (block == 0)
			try {
				final ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// write(int) stores only the low byte of the code.
				stream.write(GROUND_CONTACT_TIME_CODE);
				// write(byte[]) is declared to throw IOException, which is why these writes sit
				// inside a try.
				stream.write(ByteEncoder.encodeFloat(mA));
				stream.write(ByteEncoder.encodeFloat(mB));
				stream.write(ByteEncoder.encodeFloat(mC));
				data = stream.toByteArray();
			} catch (final Exception error) {
				LOG.error("getData", error.getMessage());
				error.printStackTrace();
			}
		return data;
	}

	@Override
	public final String toString() {
		return "RunningCalibration [mA=" + mA + ", mB=" + mB + ", mC=" + mC + "]";
	}

	/** Builds the calibration from curve parameters. */
	public static RunningCalibration fromPacket(final CurveParams params) {
		// The curve parameters are narrowed to float, so digits beyond float precision are lost.
		return new RunningCalibration((float) params.coefficientA, (float) params.coefficientB, (float) params.coefficientC);
	}

	/** Rebuilds the calibration from a stored byte array, or returns null if it cannot be read. */
	static RunningCalibration fromData(final byte[] data) {
		RunningCalibration result = null;
		try {
			final ByteReader reader = new ByteReader(data);
			// Any exception while reading is caught below and leaves the result null.
			final int code = reader.readUint8();
			if (code == GROUND_CONTACT_TIME_CODE) { // only type supported now
				final float a = reader.readFloat(), b = reader.readFloat(), c = reader.readFloat();
				result = new RunningCalibration(a, b, c);
			} else
				LOG.error("fromData unexpected type code", code, "only GROUND_CONTACT_TIME_CODE supported", GROUND_CONTACT_TIME_CODE);
		} catch (final Exception error) {
			LOG.error("fromData", error.getMessage(), Arrays.toString(data));
			error.printStackTrace();
		}
		return result;
	}

}
