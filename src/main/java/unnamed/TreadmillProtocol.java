/*
 * Drives a treadmill through a reply-driven byte protocol on top of BaseTrainer. A connect reply
 * that arrives while cid and mid are both zero adopts the ids and resends CONNECT. A later one
 * marks the session connected and queues resets, a max-load request, sport mode, route info, sport
 * data and a loading-status request. Data replies pick follow-up commands from bytes 15 to 17 and
 * are then emitted as samples. updateFeature rewrites the SEND_SET_RESISTANCE payload that later
 * sends use.
 */
package unnamed;

import android.content.Context;

public final class TreadmillProtocol extends BaseTrainer {

    /**
     * Set when the connected branch queues route info, and cleared after the data-reply resend, so
     * that resend happens at most once per connect.
     */
    private boolean irouteSent = false;
    private boolean active2 = false;

    public TreadmillProtocol(Context context, String mac_address) {
        super(context, mac_address);

        commands.put(MessageType.NULL, new ProtocolMessage(MessageType.NULL, (byte) 0, (byte) 0));

        commands.put(MessageType.SEND_CONNECT, new ProtocolMessage(MessageType.SEND_CONNECT, (byte) 0xa0, (byte) 0));
        // Registered here but never sent by this class.
        commands.put(MessageType.DKN_SEND_CONNECT, new ProtocolMessage(MessageType.DKN_SEND_CONNECT, (byte) 0xd0, (byte) 0));
        commands.put(MessageType.SEND_RESET, new ProtocolMessage(MessageType.SEND_RESET, (byte) 0xa5, (byte) 4));
        commands.put(MessageType.SEND_GET_MAX_LOAD, new ProtocolMessage(MessageType.SEND_GET_MAX_LOAD, (byte) 0xa1, (byte) 0));
        commands.put(MessageType.SEND_SPORT_MODE, new ProtocolMessage(MessageType.SEND_SPORT_MODE, (byte) 0xa3, (byte) 4));
        commands.put(MessageType.SEND_IROUTE_INFO, new ProtocolMessage(MessageType.SEND_IROUTE_INFO, (byte) 0xac, new byte[]{1, 100, 100}));
        commands.put(MessageType.SEND_SPORT_SET_DATA, new ProtocolMessage(MessageType.SEND_SPORT_SET_DATA, (byte) 0xa4, new byte[]{1, 1, 1, 1, 1, 1, 1, 2, 2, 1, 1}));
        commands.put(MessageType.SEND_LOADING_STATUS, new ProtocolMessage(MessageType.SEND_LOADING_STATUS, (byte) 0xaf, (byte) 2));
        commands.put(MessageType.SEND_GET_DATA, new ProtocolMessage(MessageType.SEND_GET_DATA, (byte) 0xa2, (byte) 0));
        commands.put(MessageType.SEND_START, new ProtocolMessage(MessageType.SEND_START, (byte) 0xa5, (byte) 2));
        // Starts with the same opcode and eleven-byte payload as SEND_SPORT_SET_DATA;
        // updateFeature replaces the entry and changes only the byte at index 9.
        commands.put(MessageType.SEND_SET_RESISTANCE, new ProtocolMessage(MessageType.SEND_SET_RESISTANCE, (byte) 0xa4, new byte[]{1, 1, 1, 1, 1, 1, 1, 2, 2, 1, 1}));

        // Only these five reply codes are matched; the cases below for other types are reached
        // only if pendingCommands gains entries for them.
        pendingCommands.put(MessageType.RESPONSE_CONNECT, new ProtocolMessage(MessageType.RESPONSE_CONNECT, (byte) 0xb0));
        pendingCommands.put(MessageType.RESPONSE_RESET, new ProtocolMessage(MessageType.RESPONSE_RESET, (byte) 0xb5));
        pendingCommands.put(MessageType.RESPONSE_GET_MAX_LOAD, new ProtocolMessage(MessageType.RESPONSE_GET_MAX_LOAD, (byte) 0xb1));
        pendingCommands.put(MessageType.RESPONSE_LOADING_STATUS, new ProtocolMessage(MessageType.RESPONSE_LOADING_STATUS, (byte) 0xbf));
        pendingCommands.put(MessageType.RESPONSE_GET_DATA, new ProtocolMessage(MessageType.RESPONSE_GET_DATA, (byte) 0xb2));

        // Placed in commands rather than pendingCommands, so handleResponse, which scans only
        // pendingCommands, never matches it.
        commands.put(MessageType.DKN_RESPONSE_CONNECT, new ProtocolMessage(MessageType.DKN_RESPONSE_CONNECT, (byte) 0xd0, (byte) 0));

        this.type = PluginState.SPEED;
        this.featureEnabled.put(FeatureType.FEATURE_SLOPE, true);
        this.featureEnabled.put(FeatureType.FEATURE_SPEED, true);

        this.finished = true;
    }

    @Override
    public final void updateFeature(FeatureType feature, float val) {
        // Replacing the entry means every later send of SEND_SET_RESISTANCE carries the newest
        // value, whichever feature was updated.
        commands.remove(MessageType.SEND_SET_RESISTANCE);
        // Negative values are clamped to 0 before both the payload and the base update.
        if (val < 0) {
            val = 0;
        }
        // The value plus one is cast to a byte, dropping the fraction: 4.6 gives 5, 0 gives 1, and
        // 200 gives 201, which wraps to -55.
        commands.put(MessageType.SEND_SET_RESISTANCE, new ProtocolMessage(MessageType.SEND_SET_RESISTANCE, (byte) 0xa4, new byte[]{1, 1, 1, 1, 1, 1, 1, 2, 2, (byte) (val + 1), 1}));
        super.updateFeature(feature, val);
    }


    @Override
    public final void onTick() {
        ready = false;
        connection.send(commands.get(MessageType.SEND_RESET));
        connection.send(commands.get(MessageType.SEND_RESET));
        connection.send(commands.get(MessageType.SEND_RESET));
    }


    @Override
    public final void handleResponse(byte[] in) {

        for (ProtocolMessage m : pendingCommands.values()) {
            // Each frame is keyed by its second byte; the data case reads up to in[17], so data
            // replies need at least 18 bytes.
            if (m.code == in[1]) {
                new StringBuilder("responsename ").append(m.type);

                switch (m.type) {
                    case RESPONSE_CONNECT:
                        // start2 runs on both passes, before the id check.
                        super.start2();
                        new StringBuilder("CID=").append(connection.cid).append(" MID=").append(connection.mid);
                        // While no ids are stored, reply bytes 2 and 3 become cid and mid and
                        // CONNECT is sent again; if both reply bytes are zero, the ids stay zero
                        // and the next connect reply takes this branch again.
                        if (connection.cid == 0 && connection.mid == 0) {
                            connection.cid = in[2];
                            connection.mid = in[3];
                            connection.send(commands.get(MessageType.SEND_CONNECT));
                        } else {
                            ((Workout) this).running = true;
                            connection.connected = true;
                            running = true;

                            irouteSent = true;

                            // GET_DATA uses sendNow, while the setup sequence below uses send.
                            connection.sendNow(commands.get(MessageType.SEND_GET_DATA));

                            connection.send(commands.get(MessageType.SEND_RESET));
                            connection.send(commands.get(MessageType.SEND_RESET));
                            connection.send(commands.get(MessageType.SEND_RESET));
                            connection.send(commands.get(MessageType.SEND_GET_MAX_LOAD));
                            connection.send(commands.get(MessageType.SEND_SPORT_MODE));

                            connection.send(commands.get(MessageType.SEND_IROUTE_INFO));
                            connection.send(commands.get(MessageType.SEND_IROUTE_INFO));
                            connection.send(commands.get(MessageType.SEND_IROUTE_INFO));

                            connection.send(commands.get(MessageType.SEND_SPORT_SET_DATA));

                            connection.send(commands.get(MessageType.SEND_LOADING_STATUS));
                        }
                        break;
                    case RESPONSE_RESET:
                        break;
                    case RESPONSE_GET_MAX_LOAD:
                        // in[4] is a signed byte, so a reply byte of 20 gives a maxLevel of 19.
                        this.maxLevel = in[4] - 1;
                        if (ByteUtil.toUnsigned(in[6]) == 0 || ByteUtil.toUnsigned(in[6]) == 1) {
                        }
                        break;
                    case RESPONSE_SPORT_MODE:
                        if (ByteUtil.toUnsigned(in[4]) == 3) {
                        }
                        break;
                    case RESPONSE_LOADING_STATUS:
                        if (ByteUtil.toUnsigned(in[4]) == 1) {
                        } else if (ByteUtil.toUnsigned(in[4]) == 2) {
                        }
                        break;
                    case RESPONSE_IROUTE_INFO:
                        if (ByteUtil.toUnsigned(in[14]) != 0) {
                            ByteUtil.toUnsigned(in[14]);
                        }
                        break;
                    case RESPONSE_SPORT_SET_DATA:
                        if (ByteUtil.toUnsigned(in[14]) != 0) {
                            ByteUtil.toUnsigned(in[14]);
                        }
                        break;
                    case RESPONSE_GET_DATA:

                        // Bytes 15 to 17 reading 2, 1, 1 queue three STARTs on every such frame;
                        // reading 2, 3, 2 resends route info three times, only once per connect.
                        if (ByteUtil.toUnsigned(in[15]) == 2 && ByteUtil.toUnsigned(in[16]) == 1 && ByteUtil.toUnsigned(in[17]) == 1) {
                            connection.send(commands.get(MessageType.SEND_START));
                            connection.send(commands.get(MessageType.SEND_START));
                            connection.send(commands.get(MessageType.SEND_START));
                        } else if (irouteSent && ByteUtil.toUnsigned(in[15]) == 2 && ByteUtil.toUnsigned(in[16]) == 3 && ByteUtil.toUnsigned(in[17]) == 2) {
                            connection.send(commands.get(MessageType.SEND_IROUTE_INFO));
                            connection.send(commands.get(MessageType.SEND_IROUTE_INFO));
                            connection.send(commands.get(MessageType.SEND_IROUTE_INFO));
                            irouteSent = false;
                        }

                        // The fifteen DataFrame slots take in[5] and in[4] in that order, then
                        // in[12], in[13], two zeros, in[6] to in[11], two more zeros and in[14].
                        dataSource =
                                new DataFrame(DeviceType3.IRUNNING_TYPE_TREADMILL,
                                        ByteUtil.toUnsigned(in[5]), ByteUtil.toUnsigned(in[4]), ByteUtil.toUnsigned(in[12]), ByteUtil.toUnsigned(in[13]),
                                        (byte) 0, (byte) 0, ByteUtil.toUnsigned(in[(6)]), ByteUtil.toUnsigned(in[(7)]), ByteUtil.toUnsigned(in[(8)]), ByteUtil.toUnsigned(in[(9)]), ByteUtil.toUnsigned(in[(10)]), ByteUtil.toUnsigned(in[(11)]),
                                        (byte) 0, (byte) 0, ByteUtil.toUnsigned(in[(14)])
                                );

                        // There is no ready check here, so every frame with positive speed calls
                        // flush and sets ready.
                        if (dataSource.getSpeed() > 0) {
                            super.flush();
                            ready = true;
                        }
                        new StringBuilder("data distance: ").append((int) dataSource.getDistance()).append(" speed: ").append((int) dataSource.getSpeed());
                        // Every data frame is emitted, after the flush if one ran.
                        super.emitSample((short) dataSource.getTime(), (int) dataSource.getDistance(), -1.0f, dataSource.getHeartRate(), dataSource.getCadence(), dataSource.getSpeed(), (short) dataSource.getPower());

                        break;
                    case RESPONSE_SPECIAL:
                        // Acts only on the ERROR_ID code in byte 4: it adopts bytes 2 and 3 as ids
                        // and resends CONNECT.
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
