/*
 * Tests the MQTT wrapper against a local broker. Each callback outcome is added to a thread-safe
 * list as "ok", "fail" or "msg" followed by a code or payload, and tests check the latest entry or
 * poll for a given one. The first test subscribes, publishes and unsubscribes, then tries each
 * rejected case: a second start, an empty payload, a bad QoS, and calls after stop. The second
 * test checks that start rejects an empty host and a null context.
 */
package com.mirotro.jdanfc.mqtt;

import static io.synevia.fog_mqtt.helper.MQTTErrCode.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.synevia.fog_mqtt.api.MQTT;
import io.synevia.fog_mqtt.helper.ListenDeviceCallBack;
import io.synevia.fog_mqtt.helper.ListenDeviceParams;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The MQTT library against mosquitto on 127.0.0.1:1883. */
@RunWith(RobolectricTestRunner.class)
public class MqttTest {
    /**
     * Messages are polled for while they are still arriving, so the list must allow reads during
     * concurrent appends.
     */
    final List<String> seen = new CopyOnWriteArrayList<>();
    final ListenDeviceCallBack cb = new ListenDeviceCallBack() {
        public void onSuccess(int code, String msg) { seen.add("ok " + code); }
        public void onFailure(int code, String msg) { seen.add("fail " + code); }
        public void onDevStatusReceived(int code, String msg) { seen.add("msg " + msg); }
    };

    static ListenDeviceParams params(String host, String topic) {
        ListenDeviceParams p = new ListenDeviceParams();
        p.host = host;
        p.port = "1883";
        p.userName = "u";
        p.passWord = "p";
        // The nanoTime suffix gives each run its own client id, since a broker drops a session
        // when another client connects with the same id.
        p.clientID = "jdanfc-test-" + System.nanoTime();
        p.topic = topic;
        return p;
    }

    String last() {
        return seen.get(seen.size() - 1);
    }

    void waitFor(String s) throws InterruptedException {
        // Polls up to a hundred times, 100 ms apart, about ten seconds in all, then fails with
        // everything seen so far.
        for (int i = 0; i < 100 && !seen.contains(s); i++) Thread.sleep(100);
        assertTrue(seen + " lacks " + s, seen.contains(s));
    }

    @Test
    public void messagesComeBackThroughTheCallback() throws Exception {
        // A unique topic root keeps messages from other runs on the same broker out of this test.
        String t = "jdanfc/" + System.nanoTime();
        MQTT mqtt = new MQTT(RuntimeEnvironment.getApplication());
        mqtt.startMqtt(params("127.0.0.1", t + "/start"), cb);
        // startMqtt reports its success at once, before the connection completes.
        assertEquals("ok " + SUCCESS_CODE, last());
        // called before the connect has finished: queued behind it
        mqtt.subscribe(t + "/sub", 1, cb);
        // The start topic given to startMqtt is itself listened to, so publishing there returns as
        // a message.
        mqtt.publish(t + "/start", "hello", 1, false, cb);
        mqtt.publish(t + "/sub", "sub1", 1, false, cb);
        waitFor("msg hello");
        waitFor("msg sub1");
        mqtt.unsubscribe(t + "/sub", cb);
        mqtt.publish(t + "/sub", "sub2", 1, false, cb);
        mqtt.publish(t + "/start", "bye", 1, false, cb);
        waitFor("msg bye");
        // Waiting for "bye", published after "sub2", gives "sub2" time to arrive had the
        // unsubscribe not taken effect.
        assertTrue(seen.toString(), !seen.contains("msg sub2"));

        mqtt.startMqtt(params("127.0.0.1", t), cb);
        // A second start on a live instance fails with the busy code.
        assertEquals("fail " + BUSY_CODE, last());
        mqtt.publish(t, "", 1, false, cb);
        assertEquals("fail " + EMPTY_CODE, last());
        // QoS 3 and -1 both lie outside MQTT's range of 0 to 2 and are rejected with the QoS code.
        mqtt.publish(t, "x", 3, false, cb);
        assertEquals("fail " + QOS_CODE, last());
        mqtt.subscribe(t, -1, cb);
        assertEquals("fail " + QOS_CODE, last());
        mqtt.stopMqtt(cb);
        assertEquals("ok " + SUCCESS_CODE, last());
        mqtt.publish(t, "late", 1, false, cb);
        assertEquals("fail " + CLOSED_CODE, last());
        mqtt.subscribe(t, 1, cb);
        assertEquals("fail " + CLOSED_CODE, last());
        // After stop, publish, subscribe and a second stop all fail with the closed code.
        mqtt.stopMqtt(cb);
        assertEquals("fail " + CLOSED_CODE, last());
    }

    @Test
    public void startChecksParametersAndContext() {
        // Each bad start runs on a new instance, so a rejected call leaves nothing behind for the
        // next.
        new MQTT(RuntimeEnvironment.getApplication()).startMqtt(params("", "t"), cb);
        assertEquals("fail " + EMPTY_CODE, last());
        new MQTT(null).startMqtt(params("127.0.0.1", "t"), cb);
        assertEquals("fail " + CONTEXT_CODE, last());
    }
}
