package unnamed;

import android.content.Context;

/**
 * Serial connection that wraps each ProtocolMessage in a frame using this prefix, subCommand and
 * reserved.
 */
public final class ByteUtil extends BluetoothConnection {
	private byte prefix = 0;
	public byte subCommand = 0;
	public byte reserved = 0;

	public ByteUtil(Context context, String deviceAddress) {
		super(context, deviceAddress);
		this.context = context;
		this.deviceAddress = deviceAddress;
		// Standard Bluetooth Serial Port Profile UUID.
		this.uuid = "00001101-0000-1000-8000-00805f9b34fb";
		// First byte of every frame built by this class.
		this.prefix = -16;
		this.subCommand = 0;
		this.reserved = 0;
		this.polling = true;
	}

	public final void sendFrame(ProtocolMessage msg) {
		super.queueWrite(msg.buildFrame(this.prefix, this.subCommand, this.reserved));
	}

	public final void sendPayload(ProtocolMessage msg) {
		// A NULL message sends a single zero byte instead of a frame.
		if (msg.type == MessageType.NULL)
			super.startKeepAlive(new byte[] { 0 });
		else
			super.startKeepAlive(msg.buildFrame(this.prefix, this.subCommand, this.reserved));
	}

	public final void sendLevel(ProtocolMessage msg, int lvl) {
		// The level is sent offset by 2, so lvl 3 goes out as 5.
		msg.payload[0] = (byte) ((byte) (lvl + 1) + 1);
		super.queueWrite(msg.buildFrame(this.prefix, this.subCommand, this.reserved));
	}

	public static byte decrement(byte b) {
		// Wraps on underflow: 0 becomes -1.
		return (byte) (b - 1);
	}

	@Override
	public final void close() {
		super.connected = false;
	}
}
