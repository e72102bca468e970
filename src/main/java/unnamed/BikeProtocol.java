/*
 * Drives a bike console through a reply-driven byte protocol on top of BaseTrainer. The
 * constructor fills three tables: the outgoing commands, the reply codes that handleResponse
 * matches against each frame's second byte, and the error codes a special reply can carry. The
 * handshake chains replies. An ERROR_ID special reply stores the ids and sends CONNECT. The
 * connect reply requests max load, and that reply sets maxLevel and calls onTick to start polling
 * for data.
 */
package unnamed;

import android.content.Context;

public final class BikeProtocol extends BaseTrainer {

    public BikeProtocol(Context context, String mac_address) {
        super(context, mac_address);

        commands.put(MessageType.NULL, new ProtocolMessage(MessageType.NULL, (byte) 0, (byte) 0));

        // RESET, STOP and START share opcode 0xa5 and differ only in the second byte (4, 3, 2).
        commands.put(MessageType.SEND_CONNECT, new ProtocolMessage(MessageType.SEND_CONNECT, (byte) 0xa0, (byte) 0));
        commands.put(MessageType.SEND_RESET, new ProtocolMessage(MessageType.SEND_RESET, (byte) 0xa5, (byte) 4));
        commands.put(MessageType.SEND_STOP, new ProtocolMessage(MessageType.SEND_STOP, (byte) 0xa5, (byte) 3));
        commands.put(MessageType.SEND_START, new ProtocolMessage(MessageType.SEND_START, (byte) 0xa5, (byte) 2));
        commands.put(MessageType.SEND_GET_DATA, new ProtocolMessage(MessageType.SEND_GET_DATA, (byte) 0xa2, (byte) 0));
        commands.put(MessageType.SEND_GET_MAX_LOAD, new ProtocolMessage(MessageType.SEND_GET_MAX_LOAD, (byte) 0xa1, (byte) 0));
        commands.put(MessageType.SEND_SET_RESISTANCE, new ProtocolMessage(MessageType.SEND_SET_RESISTANCE, (byte) 0xa6, (byte) 0));

        // The reply codes are distinct, so at most one entry matches a given frame;
        // SET_KEY_COMMAND and SET_RESISTANCE replies match but have no case below and are dropped.
        pendingCommands.put(MessageType.RESPONSE_CONNECT, new ProtocolMessage(MessageType.RESPONSE_CONNECT, (byte) 0xb0));
        pendingCommands.put(MessageType.RESPONSE_SPECIAL, new ProtocolMessage(MessageType.RESPONSE_SPECIAL, (byte) 0xb7));
        pendingCommands.put(MessageType.RESPONSE_GET_DATA, new ProtocolMessage(MessageType.RESPONSE_GET_DATA, (byte) 0xb2));
        pendingCommands.put(MessageType.RESPONSE_GET_MAX_LOAD, new ProtocolMessage(MessageType.RESPONSE_GET_MAX_LOAD, (byte) 0xb1));
        pendingCommands.put(MessageType.RESPONSE_SET_KEY_COMMAND_RESPONSE, new ProtocolMessage(MessageType.RESPONSE_SET_KEY_COMMAND_RESPONSE, (byte) 0xb5));
        pendingCommands.put(MessageType.RESPONSE_SET_RESISTANCE_RESPONSE, new ProtocolMessage(MessageType.RESPONSE_SET_RESISTANCE_RESPONSE, (byte) 0xb6));

        responseCommands.put(MessageType.ERROR_E2, new ProtocolMessage(MessageType.ERROR_E2, (byte) 2));
        responseCommands.put(MessageType.ERROR_E5, new ProtocolMessage(MessageType.ERROR_E5, (byte) 3));
        responseCommands.put(MessageType.ERROR_ID, new ProtocolMessage(MessageType.ERROR_ID, (byte) 4));

        this.type = PluginState.SLOPE;
        this.featureEnabled.put(FeatureType.FEATURE_SLOPE, true);
    }

    @Override
    public final void begin() {
        // Set before delegating, so the flag is already true when the base begin runs.
        this.hasLevels = true;
        super.begin();
    }

    /**
     * Reached after the max-load reply. It clears ready, sends GET_DATA via sendNow, then queues
     * reset, start and the base resistance level in that order.
     */
    @Override
    public final void onTick() {
        // Clearing ready re-arms the single flush in the data-reply case of handleResponse.
        ready = false;
        connection.sendNow(commands.get(MessageType.SEND_GET_DATA));

        connection.send(commands.get(MessageType.SEND_RESET));
        connection.send(commands.get(MessageType.SEND_START));
        connection.send(commands.get(MessageType.SEND_SET_RESISTANCE), 5);
    }

    /* Message Handling */
    @Override
    public final void handleResponse(byte[] in) {

        // in[1] is read for every frame, and the data case reads up to in[18], so data replies
        // need at least 19 bytes.
        for (ProtocolMessage m : pendingCommands.values()) {
            if (m.code == in[1]) {

                new StringBuilder().append(m.type).append(" ").append(in[2]).append(" ").append(in[3]);
                switch (m.type) {
                    case RESPONSE_CONNECT:
                        super.start2();
                        ((Workout) this).running = true;
                        connection.connected = true;
                        running = true;
                        // The reply to this request is the one that calls onTick and starts
                        // polling.
                        connection.send(commands.get(MessageType.SEND_GET_MAX_LOAD));
                        break;
                    case RESPONSE_GET_MAX_LOAD:
                        // Stored as toUnsigned returns it, without the minus one that
                        // IConsoleSlopeProtocol applies.
                        this.maxLevel = ByteUtil.toUnsigned(in[4]);
                        this.onTick();
                        break;
                    case RESPONSE_GET_DATA:
                        dataSource =
                                new DataFrame(DeviceType3.ICONSOLE_PLUS_TYPE_BIKE,
                                        ByteUtil.toUnsigned(in[4]), ByteUtil.toUnsigned(in[5]), ByteUtil.toUnsigned(in[6]), ByteUtil.toUnsigned(in[7]),
                                        ByteUtil.toUnsigned(in[8]), ByteUtil.toUnsigned(in[9]), ByteUtil.toUnsigned(in[10]), ByteUtil.toUnsigned(in[11]), ByteUtil.toUnsigned(in[(12)]), ByteUtil.toUnsigned(in[13]), ByteUtil.toUnsigned(in[(14)]), ByteUtil.toUnsigned(in[(15)]), ByteUtil.toUnsigned(in[(16)]), ByteUtil.toUnsigned(in[(17)]), ByteUtil.toUnsigned(in[(18)])
                                );

                        // The first frame with power above zero after ready was cleared flushes
                        // and sets ready; later frames skip flush until onTick clears it again,
                        // and zero-power frames never flush.
                        if ((int) dataSource.getPower() > 0 && !ready) {
                            super.flush();
                            ready = true;
                        }
                        // Every data frame is emitted, whether or not flush ran.
                        super.emitSample((short) dataSource.getTime(), (int) dataSource.getDistance(), -1.0f, dataSource.getHeartRate(), dataSource.getCadence(), dataSource.getSpeed(), (short) dataSource.getPower());
                        break;

                    case RESPONSE_SPECIAL:

                        // Only a fifth byte equal to the ERROR_ID code (4) acts: bytes 2 and 3
                        // become cid and mid, and CONNECT restarts the handshake; other codes fall
                        // through.
                        if (in[4] == responseCommands.get(MessageType.ERROR_ID).code) {
                            connection.cid = in[2];
                            connection.mid = in[3];
                            connection.send(commands.get(MessageType.SEND_CONNECT));
                        }
                        break;

                }

            }
        }
    }
}
