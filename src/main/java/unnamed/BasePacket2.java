/*
 * Decodes response frames whose first byte is an inner opcode and second byte a response code.
 * parse looks up both, then builds the matching subclass and passes it the code and the raw frame.
 * Subclasses that carry data read it from index 3 onward. The shared LOG field is also used by
 * ResponseCode to report unknown codes.
 */
package unnamed;

public abstract class BasePacket2 extends BasePacket {

	static final Logger LOG = new Logger("CPMCPWR_Packet");

	public final ResponseCode responseCode;

	protected BasePacket2(PacketType type, ResponseCode responseCode) {
		super(type);
		this.responseCode = responseCode;
	}

	public static BasePacket2 parse(byte[] raw) {
		// Both lookups index the frame directly, so raw must hold at least two bytes or this
		// throws.
		InnerOpCode code = InnerOpCode.fromByte(raw[0]);
		// The response code is resolved even when the opcode is unknown; an unknown byte becomes
		// UNSPECIFIED_ERROR rather than null.
		ResponseCode rspCode = ResponseCode.fromByte(raw[1]);
		BasePacket2 response;
		// An unknown opcode is logged with its raw byte and gives null, so callers of parse must
		// handle a null result.
		if (code == null) {
			LOG.error("create unexpected inner op code", raw[0]);
			return null;
		}
		switch (code) {
		// Only subclasses that decode payload fields get raw; pure acknowledgements get just the
		// response code.
		case FACTORY_CALIBRATE:
			response = new FactoryCalibratePacket(rspCode, raw);
			break;
		case ENABLE_ANT_RADIO:
			response = new EnableAntRadioPacket(rspCode);
			break;
		case SET_SLOPE:
			response = new SetSlopePacket(rspCode);
			break;
		case SET_TEMP_SLOPE:
			response = new SetTempSlopePacket(rspCode);
			break;
		case ASSIGN_DEVICE_INFO:
			response = new AssignDeviceInfoResponse(rspCode);
			break;
		case READ_TEMPERATURE:
			response = new ReadTemperaturePacket(rspCode, raw);
			break;
		case READ_ACCELEROMETER:
			response = new ReadAccelerometerPacket(rspCode, raw);
			break;
		case TRAINER_SET_RESISTANCE_MODE:
			response = new SetResistanceModePacket(rspCode);
			break;
		case TRAINER_SET_STANDARD_MODE:
			response = new SetStandardModePacket(rspCode);
			break;
		case TRAINER_SET_ERG_MODE:
			response = new SetErgModePacket(rspCode);
			break;
		case TRAINER_SET_SIM_MODE:
			response = new SetSimModePacket(rspCode);
			break;
		case TRAINER_SET_CRR_ROLLING_RESISTANCE_COEF:
			response = new SetRollingResistancePacket(rspCode);
			break;
		case TRAINER_SET_C:
			response = new SetWindResistancePacket(rspCode);
			break;
		case TRAINER_SET_GRADE:
			response = new SetGradePacket(rspCode);
			break;
		case TRAINER_SET_WIND_SPEED:
			response = new SetWindSpeedPacket(rspCode);
			break;
		case TRAINER_SET_WHEEL_CIRCUMFERENCE:
			response = new SetWheelCircumferencePacket(rspCode);
			break;
		case TRAINER_READ_MODE:
			response = new ReadModePacket(rspCode, raw);
			break;
		case TRAINER_INIT_SPINDOWN:
			response = new InitSpindownPacket(rspCode);
			break;
		case TRAINER_TEST_OP:
			response = new TestOpPacket(rspCode);
			break;
		case READ_CALIBRATION:
			response = new ReadCalibrationPacket(rspCode, raw);
			break;
		case READ_DEVICE_INFO:
			response = new ReadDeviceInfoPacket(rspCode, raw);
			break;
		case READ_DEVICE_CAPABILITIES:
			response = new ReadDeviceCapabilitiesPacket(rspCode, raw);
			break;
		// Reached for opcodes that are known but have no response class here; logged and mapped to
		// null like unknown ones.
		default:
			LOG.error("create unexpected inner op code", code);
			response = null;
			break;
		}
		return response;
	}

}
