package io.synevia.fog_mqtt.helper;

/**
 * Hears the outcome of each MQTT call: a success or a failure with its code and text
 * (MQTTErrCode), and, after startMqtt, every status the service reports (codes in
 * MqttServiceListener; a message arriving carries its payload as text). Statuses come on the
 * client's own thread, not the main thread.
 */
public interface ListenDeviceCallBack {

    void onSuccess(int code, String msg);

    void onFailure(int code, String msg);

    void onDevStatusReceived(int statusCode, String msg);
}
