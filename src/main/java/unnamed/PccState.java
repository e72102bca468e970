/*
 * Shared state for CyclePowerMeterPcc, guarded by locking the instance itself.
 */
package unnamed;

import com.dsi.ant.plugins.antplus.pcc.AntPlusBikePowerPcc;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestStatus;

final class PccState
{
    public CalibrationResult calibrationResult;
    public double crankLength;
    public AntPlusBikePowerPcc pcc = null;

    //Coordination fields
    boolean requestPending;
    RequestStatus requestStatus;
}
