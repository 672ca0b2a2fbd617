package io.synevia.fog_mqtt.helper;

/**
 * Parameter check and the calls that hand results to a ListenDeviceCallBack (none when it is null).
 */
public class ComHelper {

    /**
     * true when no parameter is null or empty
     */
    public static boolean checkPara(String... paras) {

        for (String para : paras) {
            if (para == null || para.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public static void successCBCtrlDev(int code, String msg, ListenDeviceCallBack ctrldevcb) {

        if (ctrldevcb != null) {
            ctrldevcb.onSuccess(code, msg);
        }
    }

    public static void failureCBCtrlDev(int code, String msg, ListenDeviceCallBack ctrldevcb) {

        if (ctrldevcb != null) {
            ctrldevcb.onFailure(code, msg);
        }
    }

    public static void onDevStatusReceived(int statusCode, String msg, ListenDeviceCallBack ctrldevcb) {

        if (ctrldevcb != null) {
            ctrldevcb.onDevStatusReceived(statusCode, msg);
        }
    }
}
