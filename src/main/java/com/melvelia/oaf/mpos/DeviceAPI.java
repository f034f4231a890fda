/*
 * Sends management commands to an MPOS terminal by posting RequestData events on the default
 * EventBus, and runs a chunked firmware (OTA) transfer. The constructor keeps only the newest
 * instance in a static field and pairs it with a fresh DeviceAPICallBack, which turns device
 * answers into calls on the CallBackDeviceInterface. A transfer begins with requestStartOTA, which
 * sends a start message carrying the file length. Each positive ResultUpdateAppFirmware answer,
 * routed by DeviceAPICallBack, calls onDownloadFileMeddle to send the next chunk, and an end
 * message follows the last chunk. startReadPoint, packageCount, downloadFinished and isLoading
 * carry the transfer state between these calls, and requestCancelOTA clears isLoading so the next
 * send stops the transfer.
 */
package com.melvelia.oaf.mpos;

import com.melvelia.common.ByteUtils;
import com.melvelia.common.FileBean;
import com.melvelia.common.FileOperation;
import com.melvelia.common.LogUtils;
import com.melvelia.oaf.apiv2.CallBackDeviceInterface;
import com.melvelia.oaf.apiv2.RequestDeviceInterface;
import com.melvelia.oaf.datahub.protocol.PackageUtils;
import com.melvelia.oaf.datahub.protocol.RequestData;
import com.melvelia.oaf.device.IProcess;
import com.melvelia.oaf.device.ResultUpdateAppFirmware;
import com.melvelia.oaf.device.UpdateProgress;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.DecimalFormat;

public class DeviceAPI implements RequestDeviceInterface, IProcess {

    /**
     * Newest constructed instance; DeviceAPICallBack reaches it through getInit to continue a
     * transfer, so transfer state lives on this object.
     */
    private static DeviceAPI deviceAPI;
    /**
     * Shared response handler, replaced each time an instance is constructed.
     */
    private static DeviceAPICallBack deviceAPICallBack;

    private CallBackDeviceInterface callBackDeviceInterface;

    private IProcess process = this;
    private DecimalFormat df;
    private UpdateProgress progress;

    /**
     *
     * 总包数
     */
    private int packageCount = 1;

    /**
     * Status reported by onOTAUpdate when the file details cannot be read.
     */
    private int result = 1;
    private int state = -1;

    private File file; //OTA升级文件对象
    private int maxLength = 256;// 数据读取的最大长度

    private FileBean fileBean;

    /**
     * Number of the last data packet sent; 0 means no data packet has gone out yet in this
     * transfer.
     */
    private int startReadPoint = 0;// 文件开始的读取位置

    /**
     * Every message sent through onDownloadFileToPOS needs this flag set, or the transfer is
     * stopped with status 2.
     */
    private boolean isLoading = false; // 是否正在操作升级固件

    private int downloadState = 1;

    /**
     * Set once the end message is sent, so the next device answer is treated as confirming the
     * whole transfer.
     */
    private boolean downloadFinished = false; // 文件是否传输完成

    public DeviceAPI() {
        // Drops the previous instance's subscriptions first, so only one pair of subscribers
        // answers device events.
        if (deviceAPICallBack != null && EventBus.getDefault().isRegistered(deviceAPICallBack)) {
            EventBus.getDefault().unregister(deviceAPICallBack);
        }
        if (deviceAPI != null && EventBus.getDefault().isRegistered(deviceAPI)) {
            EventBus.getDefault().unregister(deviceAPI);
        }
        deviceAPI = this;
        deviceAPICallBack = new DeviceAPICallBack();
        if (!EventBus.getDefault().isRegistered(deviceAPICallBack)) {
            EventBus.getDefault().register(deviceAPICallBack);
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 获取该类的对象
     *
     * @return
     */
    public static DeviceAPI getInit() {
        return deviceAPI;
    }


    public static void unRegister() {
        EventBus.getDefault().unregister(deviceAPICallBack);
        if (deviceAPI != null) {
            EventBus.getDefault().unregister(deviceAPI);
        }
    }

    /**
     * All outgoing commands use this path: the instruction code plus payload, posted as a
     * RequestData event.
     */
    private void writeData(byte[] instruction, byte[] command) {
        EventBus.getDefault().post(new RequestData(instruction, command));
    }

    /**
     *
     * 发送传输结束命令
     *
     * data[0]data[1]表示包号；data[2]表示消息类型：升级固件；data[3]表示状态
     */
    public void onDownloadFileEnd() {
        // End message: packet number 0, type 0x07 and status byte 0xA5, with no payload.
        byte[] command = new byte[4];
        // 包号
        command[0] = 0x00;
        command[1] = 0x00;

        // 类型
        command[2] = 0x07;

        // 数据
        command[3] = (byte) 0xA5;

        onDownloadFileToPOS(command);
    }


    /**
     * Each call advances one packet. For a 1000-byte file with maxLength 256, packageCount is 4.
     * Calls 1 to 3 send 256 bytes each, and call 4 sends the last 232 bytes (1000 - 3 * 256). Call
     * 5 sends the end message, and call 6 reports status 0 and resets. setCallback must have been
     * given a non-null callback, since it is called here without a check.
     */
    public void onDownloadFileMeddle(ResultUpdateAppFirmware resultUpdateAppFirmware) {
        byte[] sendBytes = null;//返回给Pos 机器

        // 传输已结束
        if (downloadFinished) {
            callBackDeviceInterface.onOTAUpdateStatus(0);
            downloadFinished = false;
            startReadPoint = 0;
        } else {
            startReadPoint++;

            // All operands are int, so the percentage is a whole number before it is widened.
            // Example: packet 4 of 4 gives 4 * 100 / 5 = 80, and the step after it gives 100.
            double progress = startReadPoint * 100 / (packageCount+1);
            System.out.println("总包：" + packageCount + "，，现包：" + startReadPoint + "-------->" + progress);

            this.progress = new UpdateProgress();
            df = new DecimalFormat("#.#");


            this.progress.setProgress(Double.parseDouble(df.format(progress)));
            callBackDeviceInterface.onReceiveOTAProgress(this.progress);

            // This is reached only once all packageCount packets are sent; the end message goes
            // out and no data is read.
            if (startReadPoint > packageCount) { // 所有包已发送
                // 取到文件了传送结束命令给对端
                onDownloadFileEnd();
                downloadFinished = true;
                return;
            }

            int readLength = maxLength; // 本包读取的数据长度
            if (startReadPoint < (packageCount)) { // 发送命令
                sendBytes = new byte[2 + 2 + maxLength]; // 存放最终消息
            } else if (startReadPoint == packageCount) { // 发送命令读取最后一次文件尾部

                // The final packet carries only the remaining bytes: the file length minus the
                // bytes already sent in full packets.
                readLength = fileBean.getFileLength() - (startReadPoint - 1) * maxLength;
                sendBytes = new byte[2 + 2 + readLength]; // 存放最终消息
            } else {
                readLength = 0;
            }

            // Only the first two bytes of ByteUtils.intByteArray's result are used as the packet
            // number.
            byte[] readByte = ByteUtils.intByteArray(startReadPoint); // 包号存放

            // 包号
            sendBytes[0] = readByte[0]; // 包号
            sendBytes[1] = readByte[1];
            // 类型
            sendBytes[2] = 0x07; // message type: upgrade
            // 数据
            sendBytes[3] = 0x00;

            //将byte数组拷贝到固件数据位上
            byte[] data = FileOperation.readFileByRandomAccess(fileBean, startReadPoint, readLength, maxLength);

            int newLength = 4;
            // Copies the read bytes after the four-byte header; data must not be longer than the
            // space sized for this packet.
            for (int i = 0; i < data.length; i++) {
                sendBytes[newLength++] = data[i];
            }
            onDownloadFileToPOS(sendBytes);
        }
    }

    /**
     * 发送文件长度，开始升级传输
     */
    public void onDownloadFileStart(int dataLength, String filePath) {

        // Set before validation so the start message below can pass the isLoading check in
        // onDownloadFileToPOS.
        isLoading = true;
        // A missing, empty or unreadable file reports status 2 and sends nothing.
        try {
            file = new File(filePath);
            if (!file.exists()) {
                callBackDeviceInterface.onOTAUpdateStatus(2);
                return;
            }
            if (FileOperation.getFileSizes(file) == 0) {
                callBackDeviceInterface.onOTAUpdateStatus(2);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            callBackDeviceInterface.onOTAUpdateStatus(2);
            return;
        }

        fileBean = new FileBean();

        try {
            fileBean.setFilePath(filePath);
            fileBean.setFileName(file.getName());
            fileBean.setFileLength(FileOperation.getFileSizes(file));
        } catch (Exception e) {
            e.printStackTrace();
            callBackDeviceInterface.onOTAUpdateStatus(2);
            return;
        }

        // 包号
        byte[] bagCount = new byte[2 + 2 + 4]; // 存放最终消息
        byte[] len = ByteUtils.int2ByteArray(fileBean.getFileLength());

        // 计算总包数
        if (fileBean.getFileLength() % maxLength == 0) {
            packageCount = fileBean.getFileLength() / maxLength;
        } else {
            packageCount = fileBean.getFileLength() / maxLength + 1;
        }

        // 包号
        bagCount[0] = 0x00;
        bagCount[1] = 0x00;

        // 类型
        bagCount[2] = 0x07;
        // 数据
        bagCount[3] = 0x5A;
        // 长度
        int j = 4;
        for (int i = 0; i < 4; i++) {
            bagCount[j++] = len[i];
        }

        // Resets progress so a new transfer starts at packet 1 even after a cancelled one.
        startReadPoint = 0;
        downloadFinished = false;

        onDownloadFileToPOS(bagCount);
    }

    /**
     * Gate for every transfer message. When isLoading is false, nothing is written, the packet
     * counter is reset and status 2 is reported.
     */
    public void onDownloadFileToPOS(byte[] message) {
        if (isLoading) {
            writeData(PackageUtils.CMD_MANAGE_DOWNLOADBIN, message);
        } else {
            startReadPoint = 0;
            callBackDeviceInterface.onOTAUpdateStatus(2);
        }
    }

    /**
     * Only prepares fileBean and packageCount for the given path and sends nothing; with no
     * callback set, it does nothing at all.
     */
    @Override
    public void onOTAUpdate(String filePath) {
        if (callBackDeviceInterface != null) {
            file = new File(filePath);
            fileBean = new FileBean();
            try {
                fileBean.setFilePath(filePath);
                fileBean.setFileName(file.getName());
                fileBean.setFileLength(FileOperation.getFileSizes(file));
            } catch (Exception e) {
                e.printStackTrace();
                callBackDeviceInterface.onOTAUpdateStatus(result);
                return;
            }
            // 计算总包数
            if (fileBean.getFileLength() % maxLength == 0) {
                packageCount = fileBean.getFileLength() / maxLength;
            } else {
                packageCount = fileBean.getFileLength() / maxLength + 1;
            }
            LogUtils.debug("总包数 {}", Integer.valueOf(packageCount));
        }
    }

    @Override
    public void onRequestBatteryState() {
        writeData(PackageUtils.CMD_GET_BAT, new byte[0]);
    }

    @Override
    public void requestBTMacAddressAndName() {
        writeData(PackageUtils.CMD_MANAGE_GETMACADDRNAME, new byte[0]);
    }

    @Override
    public void requestCancelOTA() {
        // Takes effect on the next message: the next call to onDownloadFileToPOS reports status 2
        // instead of sending.
        isLoading = false;
    }

    @Override
    public void requestCloseDevice() {
        // The close command carries a single byte, 0x01.
        byte[] bytes = new byte[1];
        bytes[0] = 0x01;
        writeData(PackageUtils.CMD_MANAGE_CLOSEDEVICE, bytes);
    }

    @Override
    public void requestDeviceInfo() {
        writeData(PackageUtils.CMD_DEVICE_INFO, new byte[0]);
    }

    @Override
    public void requestGetDeviceSn() {
        writeData(PackageUtils.CMD_MANAGE_GETSN, new byte[0]);
    }

    @Override
    public void requestMposBackMain() {
        writeData(PackageUtils.CMD_MANAGE_MPOSHOME, new byte[0]);
    }

    @Override
    public void requestMposReset() {
        writeData(PackageUtils.CMD_MANAGE_MPOSRESET, new byte[0]);
    }

    @Override
    public void requestRandom() {
        writeData(PackageUtils.CMD_DEVICE_RANDOM, new byte[0]);
    }

    @Override
    public void requestSetBleMac(String ble) {
        // String.getBytes uses the platform default charset; the bytes are sent without a length
        // prefix.
        writeData(PackageUtils.CMD_MANAGE_SETBLEMAC, ble.getBytes());
    }

    @Override
    public void requestSetBleName(String ble) {
        writeData(PackageUtils.CMD_MANAGE_SETBLENAME, ble.getBytes());
    }

    /**
     * Payload is [slot length][slot ASCII bytes][PSAM length][PSAM ASCII bytes], with each length
     * byte taken from the string's character count through ByteUtils.intByte.
     */
    @Override
    public void requestSetPsam(String slotNo, String psam) {
        byte[] command = PackageUtils.CMD_MANAGE_SETPSAM;
        byte[] data1 = null;
        byte[] data2 = null;
        byte len1;
        byte len2;
        len1 = ByteUtils.intByte(slotNo.length());
        data1 = ByteUtils.string2ASCIIByteArray(slotNo);
        len2 = ByteUtils.intByte(psam.length());
        data2 = ByteUtils.string2ASCIIByteArray(psam);


        byte[] commandBytes = new byte[1 + data1.length + 1+ data2.length];
        int i = 0;
        commandBytes[i++] = len1;
        for (int k = 0; k < data1.length; k++) {
            commandBytes[i++] = data1[k];
        }
        commandBytes[i++] = len2;
        for (int k = 0; k < data2.length; k++) {
            commandBytes[i++] = data2[k];
        }

        writeData(command, commandBytes);
    }

    @Override
    public void requestSetSn(String sn) {
        writeData(PackageUtils.CMD_MANAGE_SETSN, sn.getBytes());
    }

    @Override
    public void requestStartOTA(String packagePath) {
        onDownloadFileStart(208, packagePath);
    }

    /**
     * A null callback unregisters both the shared handler and the newest instance; a non-null one
     * is passed to the handler, which is registered again if needed.
     */
    public void setCallback(CallBackDeviceInterface callBackDeviceInterface) {
        if (callBackDeviceInterface == null) {
            unRegister();
        } else {
            this.callBackDeviceInterface = callBackDeviceInterface;
            deviceAPICallBack.setCallback(callBackDeviceInterface);
            if (!EventBus.getDefault().isRegistered(deviceAPICallBack)) {
                EventBus.getDefault().register(deviceAPICallBack);
            }
        }
    }

    @Override
    public void updateProgress(UpdateProgress progress) {

    }


    public void onEvent(ResultUpdateAppFirmware resultUpdateAppFirmware) {

    }


}
