/*
 * Receives device responses from the default EventBus on the main thread and forwards each one to
 * the CallBackDeviceInterface given through setCallback. Events are dropped while no callback is
 * set, except that firmware answers still advance the transfer. Most handlers copy one or two
 * fields from the event into the matching callback method. OTA result events are mapped to numeric
 * states on a shared UpdateProgress. ResultUpdateAppFirmware answers move DeviceAPI's packet
 * transfer forward through DeviceAPI.getInit.
 */
package com.melvelia.oaf.mpos;

import com.melvelia.common.LogUtils;
import com.melvelia.oaf.apiv2.CallBackDeviceInterface;
import com.melvelia.oaf.datahub.protocol.OtaEvent;
import com.melvelia.oaf.datahub.protocol.RequestData;
import com.melvelia.oaf.device.BMac;
import com.melvelia.oaf.device.BName;
import com.melvelia.oaf.device.BatteryInfo;
import com.melvelia.oaf.device.BleAddressName;
import com.melvelia.oaf.device.CloseDevice;
import com.melvelia.oaf.device.DevRandom;
import com.melvelia.oaf.device.GetSNResult;
import com.melvelia.oaf.device.HWVer;
import com.melvelia.oaf.device.MposHome;
import com.melvelia.oaf.device.MposReset;
import com.melvelia.oaf.device.Psam;
import com.melvelia.oaf.device.ResultUpdateAppFirmware;
import com.melvelia.oaf.device.SetSNResult;
import com.melvelia.oaf.device.UpdateProgress;

import de.greenrobot.event.EventBus;

public class DeviceAPICallBack {

    /**
     * Set by DeviceAPI.setCallback; null until then.
     */
    private CallBackDeviceInterface callBackDeviceInterface;

    UpdateProgress process = new UpdateProgress();

    public void setCallback(CallBackDeviceInterface callBackDeviceInterface) {
        this.callBackDeviceInterface = callBackDeviceInterface;
    }

    private void writeData(byte[] instruction, byte[] command) {
        EventBus.getDefault().post(new RequestData(instruction, command));
    }

    /**
     * State mapping: 0 is success or updating, 1 is file not found, 2 is not connected, 3 is OTA
     * not supported, 4 is other. Unknown codes return without a callback. The same UpdateProgress
     * object is reused, so error states keep the last progress value. While no callback is set the
     * progress is not reported.
     */
    public void onEventMainThread(OtaEvent.OtaResult event) {
        switch (event.getResultcode()) {
            case RESULT_SUCCESS:
                LogUtils.info("RESULT_SUCCESS");

                process.setState(0);
                process.setProgress(event.getInfo().getPersent());
                break;
            case ERR_NOT_SUPPORT_OTA:
                LogUtils.info("ERR_NOT_SUPPORT_OTA");
                process.setState(3);
                break;
            case RESULT_UPDATING:
                LogUtils.info("RESULT_UPDATING");
                // An updating event without info is dropped here, before any state or progress is
                // written.
                if (event.getInfo() == null) {
                    return;
                }
                LogUtils.info("info.getPersent()--->" + event.getInfo().getPersent() + "\t info.getSpeed()" +
                        "" + event.getInfo().getSpeed() + "\tinfo.getTime()" + event.getInfo().getTime());
                process.setState(0);
                process.setProgress(event.getInfo().getPersent());
                break;
            case ERR_NOT_CONNECT:
                LogUtils.info("ERR_NOT_CONNECT");

                process.setState(2);
                break;
            case ERR_OTHER:
                LogUtils.info("ERR_OTHER");
                process.setState(4);
                break;
            case ERR_FILE_NOT_EXIST:
                LogUtils.info("ERR_FILE_NOT_EXIST");

                process.setState(1);
                break;

            default:
                return;
        }
        if (callBackDeviceInterface != null) {
            callBackDeviceInterface.onReceiveOTAProgress(process);
        }
    }

    /**
     * A set-MAC response is forwarded through onReceiveSetBleName, the same method BName uses.
     */
    public void onEventMainThread(BMac event) {
        if (callBackDeviceInterface != null) {
            callBackDeviceInterface.onReceiveSetBleName(event.getState());
        }
    }

    public void onEventMainThread(BName event) {
        if (callBackDeviceInterface != null) {
            callBackDeviceInterface.onReceiveSetBleName(event.getState());
        }
    }

    public void onEventMainThread(BatteryInfo event) {
        if (callBackDeviceInterface != null) {
            callBackDeviceInterface.onReceiveBatteryState(event.getState(), event.getBatttery());
        }
    }

    public void onEventMainThread(BleAddressName event) {
        if (callBackDeviceInterface != null) {
            callBackDeviceInterface.onReceiveBleAddressAndName(event.getAddress(), event.getName());
        }
    }

    public void onEventMainThread(CloseDevice event) {
        if (callBackDeviceInterface != null) {
            callBackDeviceInterface.onReceiveCloseDevice(event.getState());
        }
    }

    public void onEventMainThread(DevRandom event) {
        if (callBackDeviceInterface != null) {
            callBackDeviceInterface.onReceiveRondom(event.getRandomData());
        }
    }

    public void onEventMainThread(GetSNResult event) {
        if (callBackDeviceInterface != null) {
            callBackDeviceInterface.onReceiveGetSn(event.getResult(), event.getSN());
        }
    }

    /**
     * Passes the whole hardware-version event through as the device information.
     */
    public void onEventMainThread(HWVer event) {
        if (callBackDeviceInterface != null) {
            callBackDeviceInterface.onReceiveDeviceInfo(event);
        }
    }

    public void onEventMainThread(MposHome event) {
        if (callBackDeviceInterface != null) {
            callBackDeviceInterface.onReceiveMposBackMain(event.getResult());
        }
    }

    public void onEventMainThread(MposReset event) {
        if (callBackDeviceInterface != null) {
            callBackDeviceInterface.onReceiveMposReset(event.getResult());
        }
    }

    public void onEventMainThread(Psam event) {
        if (callBackDeviceInterface != null) {
            callBackDeviceInterface.onReceiveSetPsam(event.getState());
        }
    }

    /**
     * A DeviceAPI must have been constructed, since getInit is dereferenced directly. Respond
     * state 1 sends the next packet and then reports status 1. After the end message, this order
     * means the callback sees status 0 from onDownloadFileMeddle and then status 1. Any other
     * respond state reports status 2 and sends nothing, so the transfer stops there.
     */
    public void onEventMainThread(ResultUpdateAppFirmware resultUpdateAppFirmware) {
        System.out.println("event.getRespondState() = " + resultUpdateAppFirmware.getRespondState());
        if (resultUpdateAppFirmware.getRespondState() == 1) {
            DeviceAPI.getInit().onDownloadFileMeddle(resultUpdateAppFirmware);
            if (callBackDeviceInterface != null) {
                callBackDeviceInterface.onOTAUpdateStatus(1);
            }
        } else if (callBackDeviceInterface != null) {
            callBackDeviceInterface.onOTAUpdateStatus(2);
        }
    }

    public void onEventMainThread(SetSNResult event) {
        if (callBackDeviceInterface != null) {
            callBackDeviceInterface.onReceiveSetSn(event.getResult());
        }
    }


}
