/*
 * Base type for decoded sensor and device-service packets, each carrying a type tag, an
 * epoch-millisecond timestamp and a Timestamp2 built from that same value. The static create
 * factory switches on a BLE characteristic's type and hands off to the matching subclass
 * constructor or parse method. Depending on what each parser expects, it passes the raw value
 * bytes, the characteristic itself, or the result of rewindValue(). A user description descriptor
 * chooses between two power meter parsers, and an opcode chooses the Nordic DFU packet.
 * Unsupported types, unmatched opcodes and parser exceptions all return null after logging, so
 * callers must check the result.
 */
package unnamed;

public abstract class Packet
{
    private static final Logger log = new Logger("Packet"); //$NON-NLS-1$

    public final PacketType type;
    /**
     * Milliseconds since the epoch; time below is derived from it, so the two always agree.
     */
    public final long          timestamp;
    public final Timestamp2    time;

    /**
     * For packets whose time comes from elsewhere, such as a recorded or synthesized reading.
     */
    public Packet(PacketType type, long timestamp)
    {
        this.type = type;
        this.timestamp = timestamp;
        this.time = Timestamp2.fromEpochMillis(this.timestamp);
    }

    /**
     * Stamps the packet with the wall-clock time at construction, which for create means when the
     * characteristic was parsed.
     */
    public Packet(PacketType type)
    {
        this.type = type;
        this.timestamp = System.currentTimeMillis();
        this.time = Timestamp2.fromEpochMillis(this.timestamp);
    }

    /**
     * Compares by identity, so a null argument simply returns false.
     */
    public final boolean isType(PacketType pType) { return pType == type; }

    /**
     * Builds the packet for one received characteristic value, or returns null when the type has
     * no handler, the DFU opcode matches no case, or parsing throws.
     */
    public static Packet create(BleCharacteristic gatt)
    {
        Packet p = null;
        // Read before the try block so the catch can log the payload in hex.
        byte[] b = gatt.value.bytes;
        CharacteristicType type = gatt.type;

        try
        {
            switch (type)
            {
                case RUN_SPEED_CADENCE_MEASUREMENT:
                    p = new FootPodEvent(b);
                    break;

                case HEARTRATE_MEASUREMENT:
                    p = new HeartRatePacket(b);
                    break;

                case CYC_SPEED_CADENCE_MEASUREMENT:
                    p = new CscmPacket(b);
                    break;

                case CYC_POWER_METER_MEASUREMENT:
                    byte[] val = gatt.value.bytes;
                    BleDescriptor ud = gatt.findDescriptor(DescriptorType.CHARACTERISTIC_USER_DESCRIPTION);

                    // The presence of a user description descriptor selects the standard parser;
                    // without it the Wahoo-specific layout is assumed.
                    p = (ud != null) ? new CpmmStandardPacket(val) : new CpmmWahooPacket(val);
                    break;

                case CYC_POWER_METER_CONTROL_POINT:
                    p = PowerMeterControlPacket.parse(gatt);
                    break;

                case CYC_POWER_METER_WAHOO_CONTROL_POINT:
                    p = BasePacket.parse(gatt);
                    break;

                case MOTION_ANALYSIS_MEASUREMENT:
                    p = new MamPacket(gatt.rewindValue());
                    break;

                case TICKRX_MOTION_ANALYSIS_CUMULATIVE:
                    p = new MacPacket(gatt.rewindValue());
                    break;

                case TICKRX_CONTROL_POINT:
                    p = TxcpPacket.decode(gatt.rewindValue());
                    break;

                // Device/Generic Access

                case GENERAL_DEVICE_NAME:
                    p = new DeviceNamePacket(gatt);
                    break;

                case GENERAL_APPEARANCE:
                    p = new AppearancePacket(gatt.rewindValue());
                    break;

                // Device Information Service

                case DEVICE_MANUFACTURER_NAME:
                    p = new ManufacturerNamePacket(gatt);
                    break;

                case DEVICE_MODEL_NUMBER:
                    p = new ModelNumberPacket(gatt);
                    break;

                case DEVICE_SERIAL_NUMBER:
                    p = new SerialNumberPacket(gatt);
                    break;

                case DEVICE_HARDWARE_REV:
                    p = new HardwareRevisionPacket(gatt);
                    break;

                case DEVICE_FIRMWARE_REV:
                    p = new FirmwareRevisionPacket(gatt);
                    break;

                case DEVICE_SOFTWARE_REV:
                    p = new SoftwareRevisionPacket(gatt);
                    break;

                case DEVICE_SYSTEM_ID:
                    p = new SystemIdPacket(gatt);
                    break;

                // Battery Service

                case BATTERY_LEVEL:
                    p = new BatteryLevelPacket(gatt.rewindValue());
                    break;

                case BATTERY_LEVEL_STATE:
                    p = new BatteryLevelStatePacket(gatt.rewindValue());
                    break;

                case BATTERY_POWER_STATE:
                    p = new BatteryPowerStatePacket(gatt);
                    break;

                // DeviceFirmwareUpdate Service

                case FIRMWARE_CONTROL_POINT:
                    p = FcpPacket.parse(gatt);
                    break;

                case FIRMWARE_DEBUG:
                    p = new FirmwareDebugPacket(gatt);
                    break;

                // External Temp/Pressure Environmental

                case DISPLAY_CONTROL_POINT:
                    p = BaseDcpPacket.parse(gatt);
                    break;

                case SCALE_CONTROL_POINT:
                    // This packet is built without reading the characteristic's value at all.
                    p = new ScaleControlPointPacket();
                    break;

                case DISPLAY_WAHOO_ENVIRONMENTAL:
                    p = new DwePressureTemperaturePacket(gatt.rewindValue());
                    break;

                // WCCP

                case WAHOO_CONNECTION_CONTROL_POINT:
                    p = WccpPacket.parse(gatt);
                    break;

                // Nordic DFU

                case NORDIC_DFU_CONTROL_POINT:
                    byte[] val2 = gatt.getValueBytes();
                    // Here the opcode, not the characteristic type, decides which packet to build.
                    DfucpOpCode opCode = DfucpOpCode.fromCode(gatt.getOpcode());

                    switch (opCode)
                    {
                    case RESPONSE_CODE:
                        p = DfuPacket.parse(val2);
                        break;
                    case RECEIPT_NOTIFICATION:
                        p = new DfucpReceiptNotificationPacket(val2);
                        break;
                    case REQUEST_PRODUCT_ID:
                        p = new DfucpRequestProductIdPacket(val2);
                        break;
                    // Any other opcode leaves p null, which the caller receives as the result.
                    default:
                       break;
                    }
                    break;

                // Data Transfer Control point

                case DATA_TRANSFER_CONTROL_POINT:
                    p = DtcpPacket.parse(gatt);
                    break;

                default:
                    // Unhandled characteristic types are logged and produce null rather than an
                    // exception.
                    log.error("create packet not supported", type);
                    break;
            }
        }
        catch (Exception e)
        {
            // Any parser failure, e.g. an index exception when a heart rate payload is too short,
            // is logged with the type and hex payload and swallowed, leaving p null.
            log.error("create", type, e.getMessage(), ByteUtils3.toHexString(b));
            e.printStackTrace();
        }

        // Null when no branch built a packet or building one threw.
        return p;
    }
}
