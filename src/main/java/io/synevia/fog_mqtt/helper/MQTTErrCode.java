/*
 * Pairs each status number from 0 to 5 with the fixed text sent beside it, so a callback receives
 * both a code and a readable reason.
 */
package io.synevia.fog_mqtt.helper;

/**
 * Codes and texts that MQTT reports through ListenDeviceCallBack.
 */
public class MQTTErrCode {

    /**
     * Zero is the only code that means the call went through.
     */
    public static final int SUCCESS_CODE = 0;
    public static final String SUCCESS = "success";

    public static final int CONTEXT_CODE = 1;
    public static final String CONTEXT = "context is null";

    public static final int BUSY_CODE = 2;
    public static final String BUSY = "mqtt service is already running";

    public static final int EMPTY_CODE = 3;
    public static final String EMPTY = "parameter is null or empty";

    public static final int QOS_CODE = 4;
    public static final String QOSERR = "qos must be 0, 1 or 2";

    public static final int CLOSED_CODE = 5;
    public static final String CLOSED = "mqtt service is not running";
}
