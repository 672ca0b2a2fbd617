package io.synevia.fog_mqtt.service;

/**
 * Hears what MqttServiceAPI reports after the start: a message that arrived on a subscribed topic
 * (text = its payload), a lost connection, or a connect/publish/subscribe/unsubscribe/disconnect
 * that failed (text = the cause).
 */
public interface MqttServiceListener {

    int MESSAGE_ARRIVED = 100;
    int CONNECTION_LOST = 101;
    int ERROR = 102;

    void onMqttReceiver(int statusCode, String msg);
}
