/*
 * Speaks the same command and reply codes as BikeProtocol, and is the trainer that
 * EquipmentFragment starts in order to probe an iConsole. It overrides only handleResponse, so
 * begin and onTick are inherited from BaseTrainer. An ERROR_ID special reply stores the ids and
 * sends CONNECT. The connect reply requests max load, and the max-load reply sets maxLevel and
 * calls onTick. Data replies are handed whole to DataFrame and emitted as samples.
 */
package unnamed;

import android.content.Context;

public final class IConsoleSlopeProtocol extends BaseTrainer {

    public IConsoleSlopeProtocol(Context context, String mac_address) {
        super(context, mac_address);

        // NULL holds zero bytes; RESET, STOP and START share opcode 0xa5 and differ only in the
        // second byte.
        commands.put(MessageType.NULL, new ProtocolMessage(MessageType.NULL, (byte) 0, (byte) 0));
        commands.put(MessageType.SEND_CONNECT, new ProtocolMessage(MessageType.SEND_CONNECT, (byte) 0xa0, (byte) 0));
        commands.put(MessageType.SEND_RESET, new ProtocolMessage(MessageType.SEND_RESET, (byte) 0xa5, (byte) 4));
        commands.put(MessageType.SEND_STOP, new ProtocolMessage(MessageType.SEND_STOP, (byte) 0xa5, (byte) 3));
        commands.put(MessageType.SEND_START, new ProtocolMessage(MessageType.SEND_START, (byte) 0xa5, (byte) 2));
        commands.put(MessageType.SEND_GET_DATA, new ProtocolMessage(MessageType.SEND_GET_DATA, (byte) 0xa2, (byte) 0));
        commands.put(MessageType.SEND_GET_MAX_LOAD, new ProtocolMessage(MessageType.SEND_GET_MAX_LOAD, (byte) 0xa1, (byte) 0));
        commands.put(MessageType.SEND_SET_RESISTANCE, new ProtocolMessage(MessageType.SEND_SET_RESISTANCE, (byte) 0xa6, (byte) 0));

        // The codes are distinct, so each frame matches at most one entry; SET_KEY_COMMAND and
        // SET_RESISTANCE replies have no case below and are ignored.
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

    /* Message Handling */
    @Override
    public final void handleResponse(byte[] in) {

        for (ProtocolMessage m : pendingCommands.values()) {
            // Frames are keyed by their second byte, so every frame must hold at least two bytes.
            if (m.code == in[1]) {

                switch (m.type) {
                    case RESPONSE_CONNECT:
                        super.start2();
                        ((Workout) this).running = true;
                        connection.connected = true;
                        running = true;
                        connection.send(commands.get(MessageType.SEND_GET_MAX_LOAD));
                        break;
                    case RESPONSE_GET_MAX_LOAD:
                        // in[4] is a signed Java byte, so 32 gives a maxLevel of 31, while a byte
                        // of 0x80 or above gives a negative level.
                        this.maxLevel = in[4] - 1;
                        this.onTick();
                        break;
                    case RESPONSE_GET_DATA:
                        // The whole frame goes to DataFrame, instead of the byte-by-byte mapping
                        // that BikeProtocol uses.
                        dataSource = new DataFrame(in);

                        // Only the first positive-power frame flushes and sets ready, since
                        // nothing in this class clears ready again.
                        if ((int) dataSource.getPower() > 0 && !ready) {
                            super.flush();
                            ready = true;
                        }
                        super.emitSample((short) dataSource.getTime(), (int) dataSource.getDistance(), -1.0f, dataSource.getHeartRate(), dataSource.getCadence(), dataSource.getSpeed(), (short) dataSource.getPower());
                        break;
                    case RESPONSE_SPECIAL:
                        // Only the ERROR_ID code (4) in byte 4 acts: it adopts bytes 2 and 3 as
                        // cid and mid and sends CONNECT.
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
