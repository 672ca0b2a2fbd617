package io.synevia.fog_mqtt.helper;

/**
 * What MQTT.startMqtt needs to reach the broker: host and port, the account, the client ID and the
 * topic to subscribe to once connected. isencrypt picks ssl:// instead of tcp://.
 */
public class ListenDeviceParams {

    public String topic;
    public String host;
    public String port;
    public String userName;
    public String passWord;
    public String clientID;
    public boolean isencrypt;
}
