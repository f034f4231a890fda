/*
 * Receives PCIKEYResult events from the default EventBus on the main thread and dispatches each to
 * the CallBackPCIKeyInterface set through setCallback, choosing the method by the result's
 * instruction. Results arriving before a callback is set are dropped.
 */
package com.melvelia.oaf.mpos;

import com.melvelia.oaf.apiv2.CallBackPCIKeyInterface;
import com.melvelia.oaf.datahub.protocol.RequestData;
import com.melvelia.oaf.device.UpdateProgress;
import com.melvelia.oaf.key.PCIKEYResult;

import de.greenrobot.event.EventBus;

public class PCIKEYAPICallBack {

    private CallBackPCIKeyInterface callBackPCIKeyInterface;

    UpdateProgress process = new UpdateProgress();

    public void setCallback(CallBackPCIKeyInterface callBackPCIKeyInterface) {
        this.callBackPCIKeyInterface = callBackPCIKeyInterface;
    }

    private void writeData(byte[] instruction, byte[] command) {
        EventBus.getDefault().post(new RequestData(instruction, command));
    }

    /**
     * Working-key loads get the whole result, and check-value and encryption results are split
     * into state and data. Every other instruction falls through to onReceiveUpdatemanageKey,
     * including the TEK, authentication-key and TMK loads sent by PCIKEYAPI.
     */
    public void onEventMainThread(PCIKEYResult pcikeyResult) {

        if (callBackPCIKeyInterface != null) {

            System.out.println("pcikeyResult-->" + pcikeyResult.getPCIKEYInstruction());

            if (pcikeyResult.getPCIKEYInstruction() == PCIKEYResult.PCIKEYINSTRUCTION.INSTRUCTION_PCIKEYMANAGE_LOADWK) {
                callBackPCIKeyInterface.onReceiveUpdateWorkingKey(pcikeyResult);
            } else if (pcikeyResult.getPCIKEYInstruction() == PCIKEYResult.PCIKEYINSTRUCTION.INSTRUCTION_PCIKEYMANAGE_GETKEYCHECKVALUE) {
                callBackPCIKeyInterface.onReceiveGetKeyCheckValue(pcikeyResult.getresultstate(), pcikeyResult.getresponsedata());
            } else if (pcikeyResult.getPCIKEYInstruction() == PCIKEYResult.PCIKEYINSTRUCTION.INSTRUCTION_PCIKEYMANAGE_ENCRYPTEDDATA) {
                callBackPCIKeyInterface.onReceiveEncryptedData(pcikeyResult.getresultstate(), pcikeyResult.getresponsedataLength(), pcikeyResult.getresponsedata());
            } else {
                callBackPCIKeyInterface.onReceiveUpdatemanageKey(pcikeyResult);
            }
        }
    }


}
