/*
 * startMqttService makes a Session and queues a task that builds the client from the parameters,
 * connects and subscribes. publishCommand, subscribe, unsubscribe and stopMqttService each queue
 * one more task on the newest Session, which hands that task the session's client. Arrivals and
 * lost connections reach the listener from Paho's callback, and any task that throws reaches it
 * through Session.report. The session field is null until the first start, so a start must come
 * before any other call.
 */
package io.synevia.fog_mqtt.service;

import android.content.Context;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.synevia.fog_mqtt.helper.ComHelper;

/**
 * Runs one Paho client per start. Every client call (connect, publish, subscribe, unsubscribe,
 * disconnect) runs in turn on that start's own background thread, so calls made right after the
 * start wait for the connect and none blocks the caller's (main) thread. A call that fails is
 * reported to the listener as ERROR.
 */
public class MqttServiceAPI {

    /**
     * Points at the newest start's Session, and every later call queues on it; a fresh start
     * replaces it, and calls then go to the new client only.
     */
    private Session session;

    public void startMqttService(Context context, final String host, final String port, final String userName,
                                 final String passWord, final String clientID, final String topic,
                                 final boolean isencrypt, final MqttServiceListener listener) {

        final Session s = new Session(listener);
        session = s;
        // The Task is handed the session's client, still null here, so it writes s.client itself;
        // later tasks run after it on the same single thread, so they see the value it set.
        s.run(new Task() {
            @Override
            public void run(MqttClient unused) throws MqttException {

                // Without a port Paho takes the scheme's default (1883 for tcp, 8883 for ssl).
                String uri = (isencrypt ? "ssl://" : "tcp://") + host + (ComHelper.checkPara(port) ? ":" + port : "");
                // MemoryPersistence keeps in-flight QoS state in memory only, so that state is
                // lost with the process.
                s.client = new MqttClient(uri, clientID, new MemoryPersistence());
                s.client.setCallback(new MqttCallback() {
                    @Override
                    public void connectionLost(Throwable cause) {
                        // cause may be null, which String.valueOf turns into the text null.
                        s.report(MqttServiceListener.CONNECTION_LOST, String.valueOf(cause));
                    }

                    @Override
                    public void messageArrived(String t, MqttMessage message) {
                        // The topic t is dropped, so the listener gets only the payload, decoded
                        // as UTF-8, and cannot tell which subscription it came from.
                        s.report(MqttServiceListener.MESSAGE_ARRIVED, new String(message.getPayload(), StandardCharsets.UTF_8));
                    }

                    // Finished deliveries are not reported; a publish shows up only when it fails.
                    @Override
                    public void deliveryComplete(IMqttDeliveryToken token) {
                    }
                });
                MqttConnectOptions options = new MqttConnectOptions();
                options.setUserName(userName);
                // A null passWord throws here, so the connect never runs and the start ends as one
                // ERROR report.
                options.setPassword(passWord.toCharArray());
                // MqttClient.connect blocks this background thread until the broker answers or the
                // attempt fails; on failure the subscribe below is skipped and s.client stays set
                // but unconnected, so each later call reports its own ERROR.
                s.client.connect(options);
                if (ComHelper.checkPara(topic)) {
                    // Paho's one-argument subscribe uses QoS 1.
                    s.client.subscribe(topic);
                }
            }
        });
    }

    public void publishCommand(final String topic, final String message, final int qos, final boolean retain) {

        // A null message, or a client that was never built, throws inside the task and comes back
        // as ERROR rather than to the caller.
        session.run(new Task() {
            @Override
            public void run(MqttClient client) throws MqttException {
                client.publish(topic, message.getBytes(StandardCharsets.UTF_8), qos, retain);
            }
        });
    }

    public void subscribe(final String topic, final int qos) {

        session.run(new Task() {
            @Override
            public void run(MqttClient client) throws MqttException {
                client.subscribe(topic, qos);
            }
        });
    }

    public void unsubscribe(final String topic) {

        session.run(new Task() {
            @Override
            public void run(MqttClient client) throws MqttException {
                client.unsubscribe(topic);
            }
        });
    }

    public void stopMqttService(Context context) {

        // The disconnect is queued behind any calls still waiting, and the shutdown below lets
        // them all finish but makes any later call on this session throw
        // RejectedExecutionException to its caller.
        session.run(new Task() {
            @Override
            public void run(MqttClient client) throws MqttException {
                // Null when the start failed before the client was built, for example on a
                // malformed URI.
                if (client == null) {
                    return;
                }
                if (client.isConnected()) {
                    client.disconnect();
                }
                client.close();
            }
        });
        // The thread ends once the disconnect has run.
        session.executor.shutdown();
    }

    /**
     * Receives the session's client as it is at the moment the task starts to run.
     */
    private interface Task {
        void run(MqttClient client) throws MqttException;
    }

    /**
     * One start: its client, its thread and its listener.
     */
    private static class Session {

        final ExecutorService executor = Executors.newSingleThreadExecutor();
        final MqttServiceListener listener;
        MqttClient client;

        Session(MqttServiceListener listener) {
            this.listener = listener;
        }

        void run(final Task task) {

            // A single-thread executor runs tasks one at a time in submission order, which is what
            // keeps a publish behind its connect.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        task.run(client);
                    } catch (MqttException | RuntimeException e) {
                        // e.g. the broker could not be reached, or the client is not connected
                        report(MqttServiceListener.ERROR, String.valueOf(e));
                    }
                }
            });
        }

        /**
         * Called from this executor's thread for failures and from Paho's own thread for arrivals
         * and lost connections.
         */
        void report(int statusCode, String msg) {

            if (listener != null) {
                listener.onMqttReceiver(statusCode, msg);
            }
        }
    }
}
