/*
 * Keeps a single MQTT client to the smart home broker and hands incoming messages to registered
 * listeners. start and stop swap the shared static client under the class lock. The connect,
 * subscribe and loss callbacks compare their own client with the shared one, so a client that was
 * stopped or replaced while connecting closes itself instead of taking over. The listener list is
 * copy-on-write, so callbacks can walk it while listeners are added or removed.
 */
package com.jalrilia.trainingapps.equipment.helper.smarthome.service;

import android.content.Context;
import android.preference.PreferenceManager;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.EquipmentDataListener;
import unnamed.EquipmentUpdateListener;

/**
 * The smart home's message link over MQTT. start connects to the broker named by the
 * "smarthome_broker" preference and subscribes to the smarthome/jalrilia/ topics; each message
 * goes to the listeners as its topic and text. publish sends a text to a topic. A lost or failed
 * link is told to the listeners that are EquipmentDataListeners.
 */
public final class PushMsgService {
    public static final String BROKER_PREFERENCE = "smarthome_broker";
    static final String DEFAULT_BROKER = "tcp://127.0.0.1:1883";
    static final String TOPICS = "smarthome/jalrilia/#";

    /**
     * The live or connecting client; null when stopped, after the link was lost, or when creating
     * it failed.
     */
    private static MqttAsyncClient client = null;
    private static final List<EquipmentUpdateListener> listeners = new CopyOnWriteArrayList<EquipmentUpdateListener>();

    private PushMsgService() {
    }

    public static synchronized void start(Context context) {
        // A second start while a client exists, connected or still connecting, does nothing.
        if (client != null) {
            return;
        }
        String broker = PreferenceManager.getDefaultSharedPreferences(context).getString(BROKER_PREFERENCE, DEFAULT_BROKER);
        try {
            // Uses a random client id and in-memory persistence. A broker string the library
            // rejects makes this throw, and the catch leaves client null.
            final MqttAsyncClient mqtt = new MqttAsyncClient(broker, MqttAsyncClient.generateClientId(), new MemoryPersistence());
            mqtt.setCallback(new MqttCallback() {
                @Override
                public void connectionLost(Throwable cause) {
                    lost(mqtt);
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) {
                    // Payloads are decoded as UTF-8 and handed on with their topic.
                    String text = new String(message.getPayload(), StandardCharsets.UTF_8);
                    for (EquipmentUpdateListener listener : listeners) {
                        listener.onEquipmentUpdate(topic, text);
                    }
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            });
            MqttConnectOptions options = new MqttConnectOptions();
            options.setCleanSession(true);
            // The client is stored before connect so that stop can reach a link that is still
            // connecting.
            client = mqtt;
            mqtt.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                    boolean stopped;
                    synchronized (PushMsgService.class) {
                        // A different or null client means stop, or a later start, ran while this
                        // one was connecting.
                        stopped = client != mqtt;
                    }
                    if (stopped) {
                        try {
                            // No quiesce time and at most 1000 ms for the disconnect before
                            // closing.
                            mqtt.disconnectForcibly(0, 1000);
                            mqtt.close();
                        } catch (MqttException e) {
                            // closing a link that was stopped while connecting
                        }
                        return;
                    }
                    try {
                        // Subscribes with QoS 0 to every topic under the prefix. A failure here is
                        // treated like a lost link.
                        mqtt.subscribe(TOPICS, 0);
                    } catch (MqttException e) {
                        lost(mqtt);
                    }
                }

                @Override
                public void onFailure(IMqttToken token, Throwable cause) {
                    lost(mqtt);
                }
            });
        } catch (MqttException e) {
            client = null;
        }
    }

    public static synchronized void stop(Context context) {
        MqttAsyncClient mqtt = client;
        // Clearing client first makes a pending connect callback see this link as stopped.
        client = null;
        if (mqtt != null) {
            try {
                // Only a connected client is disconnected; one still connecting is just closed.
                if (mqtt.isConnected()) {
                    mqtt.disconnectForcibly(0, 1000);
                }
                mqtt.close();
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
    }

    public static void addListener(EquipmentUpdateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(EquipmentUpdateListener listener) {
        listeners.remove(listener);
    }

    /** Sends the text to the topic; nothing while the link is not up. */
    public static void publish(String topic, String payload) {
        // The client is read once into a local, so a concurrent stop can't turn it null between
        // the check and the send.
        MqttAsyncClient mqtt = client;
        if (mqtt == null || !mqtt.isConnected()) {
            return;
        }
        try {
            // Sent with QoS 0 and not retained.
            mqtt.publish(topic, payload.getBytes(StandardCharsets.UTF_8), 0, false);
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /** Drops the link and tells the listeners that may start it again. */
    private static void lost(MqttAsyncClient mqtt) {
        synchronized (PushMsgService.class) {
            // Only the current client may clear the shared field, so a late callback from a
            // replaced client changes nothing.
            if (client != mqtt) {
                return;
            }
            client = null;
        }
        try {
            // The client is closed outside the lock. By the time listeners are asked to restart,
            // client is already null, so a new start is not turned away.
            mqtt.close();
        } catch (MqttException e) {
            // closing a link that failed
        }
        for (EquipmentUpdateListener listener : listeners) {
            if (listener instanceof EquipmentDataListener) {
                ((EquipmentDataListener) listener).restartAfterDelay();
            }
        }
    }
}
