/*
 * Front end over MqttServiceAPI that guards each call with one isWorking flag and reports outcomes
 * to a ListenDeviceCallBack through ComHelper. startMqtt must succeed first: it sets the flag and
 * starts the service, and messages the service receives go to ComHelper.onDevStatusReceived with
 * the start call's callback. publish, subscribe and unsubscribe check the flag and their arguments
 * before forwarding, and stopMqtt clears the flag and stops the service. Failures are reported as
 * an MQTTErrCode code and message rather than thrown.
 */
package io.synevia.fog_mqtt.api;

import android.content.Context;

import io.synevia.fog_mqtt.helper.ComHelper;
import io.synevia.fog_mqtt.helper.ListenDeviceCallBack;
import io.synevia.fog_mqtt.helper.ListenDeviceParams;
import io.synevia.fog_mqtt.helper.MQTTErrCode;
import io.synevia.fog_mqtt.service.MqttServiceAPI;
import io.synevia.fog_mqtt.service.MqttServiceListener;

public class MQTT {

    private Context mContext;
    /**
     * True between a successful startMqtt and a stopMqtt; it gates every other call and blocks a
     * second start.
     */
    private boolean isWorking = false;
    private MqttServiceAPI micomqtt = new MqttServiceAPI();

    public MQTT(Context context) {

        this.mContext = context;
    }

    /**
     * start mqtt service
     */
    public void startMqtt(ListenDeviceParams params, final ListenDeviceCallBack ctrldevcb) {

        String topic = params.topic;
        String host = params.host;
        String userName = params.userName;
        String passWord = params.passWord;
        String clientID = params.clientID;
        String port;
        boolean isencrypt = params.isencrypt;
        // Only host, user name, password and client ID are checked here; topic and port are not. A
        // rejection reports the EMPTY code.
        if (ComHelper.checkPara(host, userName, passWord, clientID)) {
            if (!isWorking) {
                // Set before the context check and undone below on failure, so a repeated call
                // while the service runs gets BUSY.
                isWorking = true;
                port = params.port;

                if (mContext != null){
                    micomqtt.startMqttService(mContext, host, port, userName, passWord, clientID, topic, isencrypt, new MqttServiceListener() {
                        @Override
                        public void onMqttReceiver(int statusCode, String msg) {

                            // Every message the service delivers later is routed to the callback
                            // given to this startMqtt call.
                            ComHelper.onDevStatusReceived(statusCode, msg, ctrldevcb);

                        }

                    });
                    // Success here means only that the service start call returned.
                    ComHelper.successCBCtrlDev(MQTTErrCode.SUCCESS_CODE, MQTTErrCode.SUCCESS, ctrldevcb);
                }else {
                    isWorking = false;
                    ComHelper.failureCBCtrlDev(MQTTErrCode.CONTEXT_CODE, MQTTErrCode.CONTEXT, ctrldevcb);
                }

            } else {

                ComHelper.failureCBCtrlDev(MQTTErrCode.BUSY_CODE, MQTTErrCode.BUSY, ctrldevcb);

            }
        } else {
            ComHelper.failureCBCtrlDev(MQTTErrCode.EMPTY_CODE, MQTTErrCode.EMPTY, ctrldevcb);
        }
    }

    /**
     * publish topic and message
     *
     * @param topic   cloud's topic
     * @param retain  if retain the message in broker
     * @param ctrldevcb      callback
     */
    public void publish(String topic, String message, int qos, boolean retain, ListenDeviceCallBack ctrldevcb) {

        if (isWorking) {

            if (ComHelper.checkPara(topic, message)) {

                // MQTT defines only QoS levels 0, 1 and 2; any other value, such as 3 or -1, is
                // rejected with QOS_CODE.
                if (qos == 0 || 1 == qos || 2 == qos) {

                    // A valid publish sends no callback; ctrldevcb hears only about failures.
                    micomqtt.publishCommand(topic, message, qos, retain);
                } else {
                    ComHelper.failureCBCtrlDev(MQTTErrCode.QOS_CODE, MQTTErrCode.QOSERR, ctrldevcb);
                }

            } else {

                ComHelper.failureCBCtrlDev(MQTTErrCode.EMPTY_CODE, MQTTErrCode.EMPTY, ctrldevcb);
            }
        } else {
            ComHelper.failureCBCtrlDev(MQTTErrCode.CLOSED_CODE, MQTTErrCode.CLOSED, ctrldevcb);
        }

    }

    /**
     * subscribe a topic
     *
     * @param topic cloud's topic
     */
    public void subscribe(String topic, int qos, ListenDeviceCallBack ctrldevcb) {

        if (isWorking) {

            if (ComHelper.checkPara(topic)) {

                if (qos == 0 || 1 == qos || 2 == qos) {

                    // Success is reported right after the subscription is handed to the service,
                    // for any valid topic and QoS.
                    micomqtt.subscribe(topic, qos);

                    ComHelper.successCBCtrlDev(MQTTErrCode.SUCCESS_CODE, MQTTErrCode.SUCCESS, ctrldevcb);

                } else {
                    ComHelper.failureCBCtrlDev(MQTTErrCode.QOS_CODE, MQTTErrCode.QOSERR, ctrldevcb);

                }

            } else {
                ComHelper.failureCBCtrlDev(MQTTErrCode.EMPTY_CODE, MQTTErrCode.EMPTY, ctrldevcb);
            }
        } else {
            ComHelper.failureCBCtrlDev(MQTTErrCode.CLOSED_CODE, MQTTErrCode.CLOSED, ctrldevcb);
        }


    }

    /**
     * unsubscribe a topic
     */
    public void unsubscribe(String topic, ListenDeviceCallBack ctrldevcb) {


        // Unlike subscribe, no QoS is involved here; only the flag and the topic are checked.
        if (isWorking) {

            if (ComHelper.checkPara(topic)) {

                micomqtt.unsubscribe(topic);

                ComHelper.successCBCtrlDev(MQTTErrCode.SUCCESS_CODE, MQTTErrCode.SUCCESS, ctrldevcb);

            } else {
                ComHelper.failureCBCtrlDev(MQTTErrCode.EMPTY_CODE, MQTTErrCode.EMPTY, ctrldevcb);


            }
        } else {
            ComHelper.failureCBCtrlDev(MQTTErrCode.CLOSED_CODE, MQTTErrCode.CLOSED, ctrldevcb);

        }
    }

    /**
     * stop mqtt service
     */
    public void stopMqtt(ListenDeviceCallBack ctrldevcb) {

        if (isWorking) {
            // Cleared before the context check, so after any stop call on a working instance,
            // startMqtt may run again.
            isWorking = false;

            if (mContext != null){
                micomqtt.stopMqttService(mContext);
                ComHelper.successCBCtrlDev(MQTTErrCode.SUCCESS_CODE, MQTTErrCode.SUCCESS, ctrldevcb);
            }else {
                ComHelper.failureCBCtrlDev(MQTTErrCode.CONTEXT_CODE, MQTTErrCode.CONTEXT, ctrldevcb);
            }

        } else {
            // Stopping an instance that was never started, or is already stopped, reports CLOSED.
            ComHelper.failureCBCtrlDev(MQTTErrCode.CLOSED_CODE, MQTTErrCode.CLOSED, ctrldevcb);

        }
    }

}
