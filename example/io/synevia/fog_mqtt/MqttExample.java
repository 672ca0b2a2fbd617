/*
 * Runs MQTT's start, subscribe, publish and stop against a local broker. The anonymous callback
 * prints every result and counts the arrived messages on a latch. The test publishes one message
 * to each topic and waits for both to come back. It stops the client before asserting, so the
 * client is stopped whether the messages arrived or not.
 */
package io.synevia.fog_mqtt;

import static org.junit.Assert.assertTrue;

import io.synevia.fog_mqtt.api.MQTT;
import io.synevia.fog_mqtt.helper.ListenDeviceCallBack;
import io.synevia.fog_mqtt.helper.ListenDeviceParams;
import io.synevia.fog_mqtt.service.MqttServiceListener;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The MQTT library's start: against the broker on 127.0.0.1:1883 (Debian's mosquitto) it starts
 * the service subscribed to a topic, subscribes to a second one, publishes to both, prints the
 * messages that come back through the callback, and stops. Run it by name:
 * mvn -q test -Dtest=MqttExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class MqttExample {

    @Test
    public void run() throws Exception {
        // Set to two, one for each message published below. Only MESSAGE_ARRIVED statuses count it
        // down.
        final CountDownLatch arrived = new CountDownLatch(2);
        ListenDeviceCallBack cb = new ListenDeviceCallBack() {
            @Override
            public void onSuccess(int code, String msg) {
                System.out.println("success: " + code + " " + msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                System.out.println("failure: " + code + " " + msg);
            }

            @Override
            public void onDevStatusReceived(int statusCode, String msg) {
                System.out.println("status: " + statusCode + " " + msg);
                // Other statuses are only printed. Their arrival must not release the latch early.
                if (statusCode == MqttServiceListener.MESSAGE_ARRIVED) {
                    arrived.countDown();
                }
            }
        };

        ListenDeviceParams params = new ListenDeviceParams();
        params.host = "127.0.0.1";
        params.port = "1883";
        params.userName = "example";
        params.passWord = "example";
        // The timestamp makes the client id differ between runs. An MQTT broker drops an existing
        // session when another client connects with the same id.
        params.clientID = "fog-mqtt-example-" + System.currentTimeMillis();
        params.topic = "fog_mqtt/example/status";
        params.isencrypt = false;

        MQTT mqtt = new MQTT(RuntimeEnvironment.getApplication());
        System.out.println("start " + params.host + ":" + params.port + ", topic " + params.topic);
        mqtt.startMqtt(params, cb);
        mqtt.subscribe("fog_mqtt/example/command", 1, cb);
        mqtt.publish(params.topic, "hello from the start topic", 1, false, cb);
        mqtt.publish("fog_mqtt/example/command", "hello from the subscribed topic", 1, false, cb);
        // await returns false on timeout rather than throwing. Because of that, stopMqtt below
        // still runs before the assertion can fail.
        boolean both = arrived.await(10, TimeUnit.SECONDS);
        mqtt.stopMqtt(cb);
        Thread.sleep(500);
        // The assertion comes after stopMqtt, so a failure here still leaves the client stopped.
        assertTrue("the messages did not come back (is mosquitto running on 127.0.0.1:1883?)", both);
        System.out.println("both messages came back");
    }
}
