/*
 * Immutable holder for three curve coefficients; rSquared is always 0.0 from the sole constructor
 * and is read only by toString.
 */
package unnamed;

public final class CurveParams {
	public CurveParams(double mA, double mB, double mC) {
		this.coefficientA = mA;
		this.coefficientB = mB;
		this.coefficientC = mC;
		this.rSquared = 0.0;
	}

	public final double coefficientA;
	public final double coefficientB;
	public final double coefficientC;
	@SuppressWarnings("unused")
	private final double rSquared;

	@Override
	public final String toString() {
		return "CurveParams [mA=" + coefficientA + ", mB=" + coefficientB + ", mC=" + coefficientC + ", mRsq=" + rSquared + "]";
	}
}
