/*
 * Turns Android connection-state and GATT status integers into readable names for log messages.
 * Both methods are pure lookups with no shared state. Any value without a case falls through to a
 * name built from its decimal value. The class is abstract and holds only static methods, so it is
 * used without an instance.
 */
package unnamed;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;

abstract class GattStatus {

    /**
     * Covers the four BluetoothProfile states. Any other value is reported by number; for example,
     * a state of 7 yields UNKNOWN 7.
     */
    public static String connectionStateName(final int state) {
        final String name;

        switch (state) {
            case BluetoothProfile.STATE_CONNECTING: name = "STATE_CONNECTING"; break;
            case BluetoothProfile.STATE_CONNECTED: name = "STATE_CONNECTED"; break;
            case BluetoothProfile.STATE_DISCONNECTING: name = "STATE_DISCONNECTING"; break;
            case BluetoothProfile.STATE_DISCONNECTED: name = "STATE_DISCONNECTED"; break;
            default: name = "UNKNOWN " + Integer.toString(state);
        }

        return  name;
    } // method

    /**
     * Status codes that have a BluetoothGatt constant are matched by that constant, and the rest
     * are matched by literal value. The trailing hex comments give the value of the constant on
     * each row.
     */
    public static String gattStatusName(final int errorCode) {
        final String name;

        switch (errorCode) {
            case BluetoothGatt.GATT_SUCCESS:                              name = "GATT_SUCCESS"; break;
            case BluetoothGatt.GATT_READ_NOT_PERMITTED:                   name = "GATT_READ_NOT_PERMITTED"; break;                   /* 0x02  */
            case BluetoothGatt.GATT_WRITE_NOT_PERMITTED:                  name = "GATT_WRITE_NOT_PERMITTED"; break;                  /* 0x03  */
            case BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION:          name = "GATT_INSUFFICIENT_AUTHENTICATION"; break;          /* 0x05  */
            case BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED:                name = "GATT_REQUEST_NOT_SUPPORTED"; break;                /* 0x06  */
            case BluetoothGatt.GATT_INVALID_OFFSET:                       name = "GATT_INVALID_OFFSET"; break;                       /* 0x07  */
            case 0x08:                                                    name = "UNKNOWN_ERROR_8_POSSIBLE_CONNECTION_STOLEN"; break;
            case BluetoothGatt.GATT_INVALID_ATTRIBUTE_LENGTH:             name = "GATT_INVALID_ATTRIBUTE_LENGTH"; break;             /* 0x0D  */
            case BluetoothGatt.GATT_INSUFFICIENT_ENCRYPTION:              name = "GATT_INSUFFICIENT_ENCRYPTION"; break;              /* 0x0F  */
            case 0x80:                                                    name = "GATT_NO_RESOURCES"; break;
            case 0x81:                                                    name = "GATT_INTERNAL_ERROR"; break;
            case 0x82:                                                    name = "GATT_WRONG_STATE"; break;
            case 0x83:                                                    name = "GATT_DB_FULL"; break;
            case 0x84:                                                    name = "GATT_BUSY"; break;
            case 0x85:                                                    name = "GATT_ERROR"; break;
            case 0x86:                                                    name = "GATT_CMD_STARTED"; break;
            case 0x87:                                                    name = "GATT_ILLEGAL_PARAMETER"; break;
            case 0x88:                                                    name = "GATT_PENDING"; break;
            case 0x89:                                                    name = "GATT_AUTH_FAIL"; break;
            case 0x8A:                                                    name = "GATT_MORE"; break;
            case 0x8B:                                                    name = "GATT_INVALID_CFG"; break;
            case 0x8C:                                                    name = "GATT_SERVICE_STARTED"; break;
            case 0x8D:                                                    name = "GATT_ENCRYPTED_NO_MITM"; break;
            case 0x8E:                                                    name = "GATT_NOT_ENCRYPTED"; break;
            case BluetoothGatt.GATT_FAILURE:                              name = "GATT_FAILURE"; break;                              /* 0x101 */
            // The fallback is written in decimal, so 0x8F becomes UNKNOWN_ERROR_143 and a negative
            // code keeps its minus sign.
            default:                                                      name = "UNKNOWN_ERROR_" + Integer.toString(errorCode); break;
        }

        return name;
    } // method
} // class
