package unnamed;

import android.content.Context;

/**
 * Serial connection that wraps each ProtocolMessage in a frame using this prefix, cid and
 * mid.
 */
public final class ByteUtil extends BluetoothConnection {
	private byte prefix = 0;
	public byte cid = 0;
	public byte mid = 0;
	/** The trainer that gets this link's events and reply frames. */
	public BaseTrainer trainer = null;
	/** True from start until the trainer resets its state. */
	public boolean running = false;

	public ByteUtil(Context context, String deviceAddress) {
		super(context, deviceAddress);
		this.context = context;
		this.deviceAddress = deviceAddress;
		// Standard Bluetooth Serial Port Profile UUID.
		this.uuid = "00001101-0000-1000-8000-00805f9b34fb";
		// First byte of every frame built by this class.
		this.prefix = -16;
		this.cid = 0;
		this.mid = 0;
		this.polling = true;
	}

	public final void send(ProtocolMessage msg) {
		super.queueWrite(msg.buildFrame(this.prefix, this.cid, this.mid));
	}

	public final void sendNow(ProtocolMessage msg) {
		// A NULL message sends a single zero byte instead of a frame.
		if (msg.type == MessageType.NULL)
			super.startKeepAlive(new byte[] { 0 });
		else
			super.startKeepAlive(msg.buildFrame(this.prefix, this.cid, this.mid));
	}

	public final void send(ProtocolMessage msg, int lvl) {
		// The level is sent offset by 2, so lvl 3 goes out as 5.
		msg.payload[0] = (byte) ((byte) (lvl + 1) + 1);
		super.queueWrite(msg.buildFrame(this.prefix, this.cid, this.mid));
	}

	/**
	 * Connects to deviceAddress (after BluetoothConnection's reconnect delay) and hands the link's
	 * events to the trainer, each received buffer as a reply frame.
	 */
	public final void start() {
		this.running = true;
		this.retryCount = 0;
		this.listener = new ConnectionCallbacks() {
			@Override
			public void onConnected() {
				trainer.onConnected();
			}

			@Override
			public void onConnectionFailed() {
				trainer.onConnectionFailed();
			}

			@Override
			public void onDisconnected() {
				trainer.onDisconnected();
			}

			@Override
			public void onDataReceived(byte[] bytes) {
				trainer.onDataReceived(bytes);
				trainer.handleResponse(bytes);
			}
		};
		reconnect();
	}

	/** 0xff gives 255. */
	public static int toUnsigned(byte b) {
		return b & 0xFF;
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
