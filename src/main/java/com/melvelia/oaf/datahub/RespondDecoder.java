package com.melvelia.oaf.datahub;

import com.melvelia.common.ByteUtils;
import com.melvelia.common.TlvUtils;
import com.melvelia.oaf.card.CardTypeInfo;
import com.melvelia.oaf.card.CloseCheckCard;
import com.melvelia.oaf.card.IDCardData;
import com.melvelia.oaf.card.PbocResult;
import com.melvelia.oaf.card.magcardinfonew;
import com.melvelia.oaf.datahub.protocol.PackageUtils;
import com.melvelia.oaf.datahub.protocol.RespondData;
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
import com.melvelia.oaf.key.PCIKEYResult;
import com.melvelia.oaf.pinpad.PinBlock;
import com.melvelia.oaf.pinpad.PinpadMacData;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.Map;

/**
 * Turns each RespondData into the typed event of its instruction. Respond codes: "00" success,
 * "06" the card could not be read, "07" timed out, "09" cancelled on the reader; an empty code
 * means the session got no answer.
 *
 * Answer layouts: device info, card data and Bluetooth name are TLV (device info 01 SN, 02 app
 * version, 03 firmware, 04 hardware, 05 boot, 06 KSN; card data 04 random, 05 card number BCD,
 * 06 expiry YYMM BCD, 0A track 2, 0B track 3; name 01 address, 02 name); check card is one
 * card-type byte; battery is [state][millivolts, 2 bytes]; PIN is [8-byte PIN block][random];
 * the two chip steps and the MAC are passed on raw.
 */
public class RespondDecoder {

    private static boolean is(byte[] instruction, byte[] cmd) {
        return Arrays.equals(instruction, cmd);
    }

    private static String ascii(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            if (b != (byte) 0xFF && b != 0) {
                sb.append((char) (b & 0xFF));
            }
        }
        return sb.toString();
    }

    public void onEventBackgroundThread(RespondData data) {
        Object event = decode(data);
        if (event != null) {
            EventBus.getDefault().post(event);
        }
    }

    static Object decode(RespondData data) {
        byte[] ins = data.getInstruction();
        byte[] body = data.getRespond();
        String code = new String(data.getRespondcode());
        boolean answered = code.length() > 0;
        boolean ok = "00".equals(code);
        int state = ok ? 0 : 1;

        if (is(ins, PackageUtils.CMD_DEVICE_INFO)) {
            Map<String, byte[]> tlv = TlvUtils.parse(ok ? body : new byte[0]);
            return new HWVer(ascii(tlv.get("01")), ascii(tlv.get("06")), ascii(tlv.get("02")),
                    ascii(tlv.get("03")), ascii(tlv.get("04")), ascii(tlv.get("05")));
        } else if (is(ins, PackageUtils.CMD_DEVICE_RANDOM)) {
            return new DevRandom(ok ? body : new byte[0]);
        } else if (is(ins, PackageUtils.CMD_GET_BAT)) {
            if (!answered) {
                return new BatteryInfo(2, 0);
            }
            if (!ok || body.length < 3) {
                return new BatteryInfo(1, 0);
            }
            return new BatteryInfo(body[0] & 0xFF, ByteUtils.byte2int(body[1], body[2]) / 1000.0);
        } else if (is(ins, PackageUtils.CMD_MANAGE_GETMACADDRNAME)) {
            Map<String, byte[]> tlv = TlvUtils.parse(ok ? body : new byte[0]);
            return new BleAddressName(ascii(tlv.get("01")), ascii(tlv.get("02")));
        } else if (is(ins, PackageUtils.CMD_MANAGE_CLOSEDEVICE)) {
            // The reader only acknowledges a close, so there is no respond code to read.
            return new CloseDevice(0);
        } else if (is(ins, PackageUtils.CMD_MANAGE_SETSN)) {
            return new SetSNResult(state);
        } else if (is(ins, PackageUtils.CMD_MANAGE_SETPSAM)) {
            return new Psam(state);
        } else if (is(ins, PackageUtils.CMD_MANAGE_GETSN)) {
            return new GetSNResult(state, ok ? ascii(body) : "");
        } else if (is(ins, PackageUtils.CMD_MANAGE_SETBLENAME)) {
            return new BName(state);
        } else if (is(ins, PackageUtils.CMD_MANAGE_SETBLEMAC)) {
            return new BMac(state);
        } else if (is(ins, PackageUtils.CMD_MANAGE_MPOSRESET)) {
            return new MposReset(state);
        } else if (is(ins, PackageUtils.CMD_MANAGE_MPOSHOME)) {
            return new MposHome(state);
        } else if (is(ins, PackageUtils.CMD_MANAGE_DOWNLOADBIN)) {
            return new ResultUpdateAppFirmware(ok ? 1 : 0);
        } else if (ins.length == 2 && ins[0] == PackageUtils.CMD_PCIKEYMANAGE_LOADTEK[0]) {
            return decodeKey(ins, state, ok ? body : new byte[0]);
        } else if (is(ins, PackageUtils.CMD_MAGTRACK_OPEN)) {
            if (ok && body.length > 0) {
                return new CardTypeInfo(body[0] & 0xFF);
            }
            if ("09".equals(code)) {
                return new CardTypeInfo(0xFE);
            }
            return new CardTypeInfo(answered && !"07".equals(code) ? 0x08 : 0x00);
        } else if (is(ins, PackageUtils.CMD_MAGTRACK_READ)) {
            if (!ok) {
                return new magcardinfonew(!answered || "07".equals(code) ? 0x01 : 0xFF);
            }
            Map<String, byte[]> tlv = TlvUtils.parse(body);
            String pan = ByteUtils.byteArray2HexString(tlv.get("05")).replace("F", "");
            return new magcardinfonew(0x00, pan, ByteUtils.byteArray2HexString(tlv.get("0A")),
                    ByteUtils.byteArray2HexString(tlv.get("0B")), ByteUtils.byteArray2HexString(tlv.get("06")),
                    ByteUtils.byteArray2HexString(tlv.get("04")));
        } else if (is(ins, PackageUtils.CMD_MAGTRACK_CLOSE)) {
            return new CloseCheckCard(state);
        } else if (is(ins, PackageUtils.CMD_PBOC_OPTION_START) || is(ins, PackageUtils.CMD_PBOC_SECOND_AUTHORIZE)) {
            boolean second = is(ins, PackageUtils.CMD_PBOC_SECOND_AUTHORIZE);
            if (!answered) {
                return new PbocResult(second, null);
            }
            // A failed step is reported with result code 0xFF.
            return new PbocResult(second, ok ? body : new byte[]{(byte) 0xFF});
        } else if (is(ins, PackageUtils.CMD_PIN_BLOCK)) {
            if (ok && body.length >= 8) {
                return new PinBlock(0, Arrays.copyOfRange(body, 0, 8), Arrays.copyOfRange(body, 8, body.length));
            }
            return new PinBlock("09".equals(code) ? 1 : 2, new byte[0], new byte[0]);
        } else if (is(ins, PackageUtils.CMD_PIN_DATA_MAC)) {
            return new PinpadMacData(ok ? body : null);
        } else if (is(ins, PackageUtils.CMD_IDCARD_SEND_APDU)) {
            return new IDCardData(state, body);
        }
        return null;
    }

    private static PCIKEYResult decodeKey(byte[] ins, int state, byte[] body) {
        PCIKEYResult.PCIKEYINSTRUCTION which;
        int keyType = 0;
        switch (ins[1]) {
            case 0x01:
                which = PCIKEYResult.PCIKEYINSTRUCTION.INSTRUCTION_PCIKEYMANAGE_LOADTEK;
                keyType = 0x14;
                break;
            case 0x02:
                which = PCIKEYResult.PCIKEYINSTRUCTION.INSTRUCTION_PCIKEYMANAGE_GETKEYCHECKVALUE;
                break;
            case 0x03:
                which = PCIKEYResult.PCIKEYINSTRUCTION.INSTRUCTION_PCIKEYMANAGE_LOADAUTHENKEY;
                keyType = 0x16;
                break;
            case 0x04:
                which = PCIKEYResult.PCIKEYINSTRUCTION.INSTRUCTION_PCIKEYMANAGE_LOADTMK;
                keyType = 0x11;
                break;
            case 0x05:
                which = PCIKEYResult.PCIKEYINSTRUCTION.INSTRUCTION_PCIKEYMANAGE_LOADWK;
                break;
            default:
                which = PCIKEYResult.PCIKEYINSTRUCTION.INSTRUCTION_PCIKEYMANAGE_ENCRYPTEDDATA;
                break;
        }
        return new PCIKEYResult(which, keyType, state, body);
    }
}
