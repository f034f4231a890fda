/*
 * Builds and checks byte frames for a device protocol that has two layouts. The 'L','K'-prefixed
 * layout carries a 2-byte length, a message type byte at index 4, a 2-byte instruction, a pid,
 * parameters, ETX and a one-byte LRC. genRequestData and newRespondFrameACK_waitcmd build that
 * layout, verifyFrame_new checks it, and getDataLength with the two extract methods read it. The
 * versioned layout puts a protocol version at indices 3–4, a type byte at index 7 and a CRC-16
 * trailer. newRespondFrameACK and verifyFrame use it, and both read protocolVersion, so
 * setProtocolVersion must run before either of them.
 */
package com.melvelia.oaf.datahub.protocol;

import com.melvelia.common.ByteUtils;
import com.melvelia.common.CRC16;

import java.util.concurrent.atomic.AtomicInteger;

public class PackageUtils {
	/**
	 * Selects which 2-byte version setProtocolVersion stores for the versioned frame layout.
	 */
	public static enum ProtocolType {
		D101,
		M2
	}

	/**
	 * Type byte at index 7 of the versioned layout; verifyFrame accepts only these two values.
	 */
	public static final byte TYPE_MESSAGE = 0x00;
	public static final byte TYPE_ACK = 0x01;
	private static final byte TYPE_ERROR = -1; 

	/**
	 * Message type byte at index 4 of the 'L','K' layout. getDataLength and extractRespondData
	 * treat any value other than '/' as a frame with a 2-byte respond code before the data.
	 */
	public static final byte MESSAGETYPE_REQUEST = '/';
	public static final byte MESSAGETYPE_RESPONSE = 'O';
	public static final byte MESSAGETYPE_REPORT = '_';
	public static final byte MESSAGETYPE_NOTIFY = '?';

	/**
	 * Type byte of the ACK frames that newRespondFrameACK_waitcmd writes and verifyFrame_new
	 * accepts.
	 */
	public static final byte MESSAGETYPE_ACK = 'o';

	private static final byte TRANSACTION_MODE_INSTRUCTION = 0x00;
	private static final byte TRANSACTION_MODE_TRADITIONAL = 0x01;

	/**
	 * Added to 7 to give the 15-byte buffer used by newRespondFrameACK; respondCodeOffset reuses
	 * it as index 8.
	 */
	private final static int typeOffset = 8;

	/** ACK **************************************************/
	private final static int messageLengthWithoutParam = 7 + typeOffset; // length of an ACK frame without parameters

	/** Command **************************************************/
	public static final byte[] CMD_MANAGE_CLOSEDEVICE = new byte[] { (byte) 0x1d, (byte) 0x08 };
	/**
	 * Each command is a two-byte instruction that genRequestData writes at indices 5–6, and
	 * incoming frames must echo it at the same indices.
	 */
	public static final byte[] CMD_MANAGE_SETSN = new byte[] { (byte) 0x1d, (byte) 0xa0 };
	public static final byte[] CMD_MANAGE_SETPSAM = new byte[] { (byte) 0x1d, (byte) 0xa1 };
	public static final byte[] CMD_MANAGE_GETSN = new byte[] { (byte) 0x1d, (byte) 0xa2 };
	public static final byte[] CMD_MANAGE_SETBLENAME = new byte[] { (byte) 0x1d, (byte) 0xa3 };
	public static final byte[] CMD_MANAGE_SETBLEMAC = new byte[] { (byte) 0x1d, (byte) 0xa4 };
	public static final byte[] CMD_MANAGE_GETMACADDRNAME = new byte[] { (byte) 0x1d, (byte) 0xa5 };
	public static final byte[] CMD_MANAGE_DOWNLOADBIN = new byte[] { (byte) 0x1d, (byte) 0x09 };
	public static final byte[] CMD_MANAGE_MPOSRESET = new byte[] { (byte) 0x1d, (byte) 0xa8 };
	public static final byte[] CMD_GET_BAT = new byte[] { (byte) 0x1d, (byte) 0xa9 };
	public static final byte[] CMD_MANAGE_MPOSHOME = new byte[] { (byte) 0x1d, (byte) 0xe0 };
	public static final byte[] CMD_MAGTRACK_OPEN = new byte[] { (byte) 0xd1, (byte) 0x21 };
	public static final byte[] CMD_MAGTRACK_READ = new byte[] { (byte) 0xd1, (byte) 0x22 };
	public static final byte[] CMD_MAGTRACK_CLOSE = new byte[] { (byte) 0xd1, (byte) 0xa0 };
	public static final byte[] CMD_ICCARD_QUERY = new byte[] { (byte) 0xe1, (byte) 0x01 };
	public static final byte[] CMD_ICCARD_POWER_ON = new byte[] { (byte) 0xe1, (byte) 0x03 };
	public static final byte[] CMD_ICCARD_POWER_OFF = new byte[] { (byte) 0xe1, (byte) 0x04 };
	public static final byte[] CMD_ICCARD_SEND_APDU = new byte[] { (byte) 0xe1, (byte) 0x05 };
	public static final byte[] CMD_IDCARD_SEND_APDU = new byte[] { (byte) 0xe1, (byte) 0x06 };
	public static final byte[] CMD_DEVICE_INFO = new byte[] { (byte) 0xf1, (byte) 0x01 };
	public static final byte[] CMD_DEVICE_RANDOM = new byte[] { (byte) 0xf1, (byte) 0x02 };
	public static final byte[] CMD_PCIKEYMANAGE_LOADTEK = new byte[] { (byte) 0xf8, (byte) 0x01 };
	public static final byte[] CMD_PCIKEYMANAGE_GETKEYCHECKVALUE = new byte[] { (byte) 0xf8, (byte) 0x02 };
	public static final byte[] CMD_PCIKEYMANAGE_LOADAUTHENKEY = new byte[] { (byte) 0xf8, (byte) 0x03 };
	public static final byte[] CMD_PCIKEYMANAGE_LOADTMK = new byte[] { (byte) 0xf8, (byte) 0x04 };
	public static final byte[] CMD_PCIKEYMANAGE_LOADWK = new byte[] { (byte) 0xf8, (byte) 0x05 };
	public static final byte[] CMD_PCIKEYMANAGE_ENCRYPTEDDATA = new byte[] { (byte) 0xf8, (byte) 0x06 };
	public static final byte[] CMD_PBOC_OPTION_START = new byte[] { (byte) 0x1c, (byte) 0x05 };
	public static final byte[] CMD_PBOC_SECOND_AUTHORIZE = new byte[] { (byte) 0x1c, (byte) 0x06 };
	public static final byte[] CMD_PBOC_OPTION_END = new byte[] { (byte) 0x1c, (byte) 0x07 };
	public static final byte[] CMD_PIN_BLOCK = new byte[] { (byte) 0x1a, (byte) 0x21 };
	public static final byte[] CMD_PIN_DATA_MAC = new byte[] { (byte) 0x1a, (byte) 0x22 };
	public final static byte[] CMD_AUTH = new byte[] { (byte) 0x1d, (byte) 0xa7 };
	public static final byte[] CMD_ECHO = new byte[] { (byte) 0xff, (byte) 0x0b };
	public static final byte[] CMD_OP_BT = new byte[] { (byte) 0x2a, (byte) 0x0c };
	public static final byte[] CMD_CARD_IC_TRACK = new byte[] { (byte) 0x2a, (byte) 0x0f };

	/**
	 * command introducer
	 */
	public static final byte[] STX = new byte[] { 'L', 'K' }; 

	/**
	 * end of text
	 */
	public static final byte[] ETX = new byte[] { 0x03 }; 

	/** command error code */
	public static final byte[] ERROR_SUCCESS = new byte[] { '0', '0' };

	/**
	 * Status written into ACK frames when the received frame failed its check; success writes
	 * ERROR_SUCCESS instead.
	 */
	public static final byte[] ERROR_CRC_FAIL = new byte[] { '0', '5' }; 

	/**
	 * verifyFrame accepts versioned ACK status bytes from '0','0' through '0','9': the first byte
	 * must be exactly '0' and the second must fall within this range.
	 */
	private static final byte[] ERROR_MIN = new byte[] { (byte) '0', (byte) '0' }; 

	private static final byte[] ERROR_MAX = new byte[] { (byte) '0', (byte) '9' }; 

	/**
	 * Version bytes that newRespondFrameACK writes at indices 3–4 and verifyFrame compares there.
	 */
	private static final byte[] D101_VERSION = new byte[] { 0x00, (byte) 0x94 };

	private static final byte[] M2_VERSION = new byte[] { 0x02, 0x00 };
	/**
	 * Null until setProtocolVersion runs, and both newRespondFrameACK and verifyFrame dereference
	 * it.
	 */
	private byte[] protocolVersion;

	private final AtomicInteger receivedMessageLength = new AtomicInteger();

	private static final int MAX_SIZE = 512;

	// data offset in request frames and in response frames (after the respond code)
	private static final int REQUESTvarDataOffset = 8;
	/**
	 * Response data starts after the type, instruction, pid and the 2-byte respond code at indices
	 * 8–9; request data starts at index 8.
	 */
	private static final int RespvarDataOffset = 10;

	private final static int respondCodeOffset = typeOffset;

	/**
	 * Index of the 2-byte length field, which directly follows the 2-byte STX.
	 */
	private final static int dataLengthOffset = 2;

	/**
	 * Bytes that the length field always counts besides the parameters: the type byte, two
	 * instruction bytes and the pid.
	 */
	private static final int dataLengthWithoutParam = 4;

	/**
	 * Recomputes CRC-16 CCITT over all of temp_data and compares both bytes with temp_crc, so
	 * temp_crc needs at least two bytes.
	 */
	public boolean checkCRC(byte[] temp_data, byte[] temp_crc) {
		byte[] crc = CRC16.Crc16CCITT(temp_data, 0, temp_data.length);
		return (crc[0] == temp_crc[0] && crc[1] == temp_crc[1]);
	}

	/**
	 * Takes its size from getDataLength and its start from the type byte at index 4. It returns an
	 * empty array for null, for non-positive lengths or when the declared length runs past the
	 * buffer. Example: a response whose length field is 10 gives 10−4−2 = 4 bytes, copied from
	 * index 10.
	 */
	public byte[] extractRespondData(byte[] buffer) {
		if (buffer == null)
			return new byte[0];

		int dataLength = getDataLength(buffer);
		if (dataLength <= 0)
			return new byte[0];

		int dataOffset;

		dataOffset = (buffer[4] == MESSAGETYPE_REQUEST) ? REQUESTvarDataOffset : RespvarDataOffset;
		if (dataOffset > buffer.length || dataLength > buffer.length - dataOffset)
			return new byte[0];

		byte[] respondData = new byte[dataLength];
		System.arraycopy(buffer, dataOffset, respondData, 0, dataLength);

		return respondData;
	}

	/**
	 * Returns bytes 8–9 of the frame, or '0','6' when the buffer is null or shorter than 10 bytes,
	 * so callers always receive two bytes.
	 */
	public byte[] extractRespondcode(byte[] buffer) {
		byte[] respondcode = new byte[2];
		respondcode[0] = '0';
		respondcode[1] = '6';

		if (buffer == null || buffer.length < 10)
			return respondcode;

		int respondCodeOffset = 8;
		System.arraycopy(buffer, respondCodeOffset, respondcode, 0, 2);

		return respondcode;
	}

	/**
	 * Lays out STX, the length (high byte first), '/', instruction, pid, params, ETX and the LRC.
	 * Example: 3 params give a length field of 7 and a 2+2+7+1+1 = 13-byte frame. instruction
	 * needs at least two bytes and param must not be null.
	 */
	public byte[] genRequestData(byte pid, byte[] instruction, byte[] param) {

		int paramLength = param.length;
		short dataLength = (short) (dataLengthWithoutParam + paramLength);

		byte[] temp_dataLength = new byte[2];
		temp_dataLength[0] = (byte) (dataLength >> 8 & 0xff);
		temp_dataLength[1] = (byte) (dataLength & 0xff);

		// STX + length field + data + ETX + LRC
		int PACKAGE_LENGTH = dataLengthOffset + temp_dataLength.length + dataLength + ETX.length + 1;
		byte[] result = new byte[PACKAGE_LENGTH];

		int offset = 0;
		result[offset++] = STX[0];
		result[offset++] = STX[1];
		result[offset++] = temp_dataLength[0];
		result[offset++] = temp_dataLength[1];
		result[offset++] = PackageUtils.MESSAGETYPE_REQUEST;
		result[offset++] = instruction[0];
		result[offset++] = instruction[1];
		result[offset++] = pid;
		System.arraycopy(param, 0, result, offset, paramLength);
		offset += paramLength;
		result[offset++] = ETX[0];
		// The LRC comes from CRC16.math_getlrc called with start 2, which skips STX, and end
		// length−1, and it is stored in the final byte.
		result[offset] = CRC16.math_getlrc(result, 2, result.length - 1);

		return result;
	}

	/**
	 * Reads the length field at indices 2–3 and subtracts the fixed 4 bytes, plus 2 more for
	 * non-request frames because of the respond code. It returns 0 for null or for buffers under 8
	 * bytes, and it can be negative when the field is smaller than the fixed part.
	 */
	public int getDataLength(byte[] buffer) {
		int result = 0;

		if (buffer == null)
			return 0;

		if (buffer.length < 8)
			return 0;

		int totalDataLength = ByteUtils.byte2int(buffer[dataLengthOffset], buffer[dataLengthOffset + 1]);

		// response frames carry a 2-byte respond code before the data
		    if (buffer[4] == MESSAGETYPE_REQUEST) {
			    result = totalDataLength - dataLengthWithoutParam;
		    } else {
			result = totalDataLength - dataLengthWithoutParam - 2;
		}

		return result;
	}

	public byte[] newRespondFrameACK(byte pid, boolean success) {

		// Fifteen-byte buffer: the fields fill indices 0–11, the CRC goes at 12–13 and index 14
		// stays zero.
		int PACKAGE_LENGTH = messageLengthWithoutParam;
		byte[] result = new byte[PACKAGE_LENGTH];
		int crc_offset = PACKAGE_LENGTH - 3;

		int offset = 0;
		result[offset++] = PackageUtils.STX[0];
		result[offset++] = PackageUtils.STX[1];
		result[offset++] = 0x00;
		result[offset++] = protocolVersion[0];
		result[offset++] = protocolVersion[1];
		result[offset++] = 0x00;
		// Fixed length field 0x0004, written in bytes 5–6.
		result[offset++] = 0x04;
		result[offset++] = TYPE_ACK;
		result[offset++] = pid;
		if (success) {
			result[offset++] = ERROR_SUCCESS[0];
			result[offset++] = ERROR_SUCCESS[1];
		} else {
			result[offset++] = ERROR_CRC_FAIL[0];
			result[offset++] = ERROR_CRC_FAIL[1];
		}
		result[offset++] = PackageUtils.ETX[0];
		// CRC16.Crc16CCITT is called with arguments 3 and 12, so it starts after STX and the zero
		// byte and covers the protocol version.
		byte[] crc = CRC16.Crc16CCITT(result, 3, crc_offset);
		result[crc_offset++] = crc[0];
		result[crc_offset++] = crc[1];

		return result;
	}

	/**
	 * Builds the 12-byte 'L','K' ACK. Its length field of 6 covers 'o', the instruction, the pid
	 * and the 2-byte status, followed by ETX and an LRC from index 2 onward, as in genRequestData.
	 * success selects '00', otherwise '05' is written.
	 */
	public byte[] newRespondFrameACK_waitcmd(byte[] instruction, byte pid, boolean success) {

		int PACKAGE_LENGTH = 12;
		byte[] result = new byte[PACKAGE_LENGTH];

		int offset = 0;
		result[offset++] = PackageUtils.STX[0];
		result[offset++] = PackageUtils.STX[1];
		result[offset++] = 0x00;
		result[offset++] = 0x06;
		result[offset++] = MESSAGETYPE_ACK;
		result[offset++] = instruction[0];
		result[offset++] = instruction[1];
		result[offset++] = pid;
		if (success) {
			result[offset++] = ERROR_SUCCESS[0];
			result[offset++] = ERROR_SUCCESS[1];
		} else {
			result[offset++] = ERROR_CRC_FAIL[0];
			result[offset++] = ERROR_CRC_FAIL[1];
		}
		result[offset++] = PackageUtils.ETX[0];
		result[offset] = CRC16.math_getlrc(result, 2, result.length - 1);

		return result;
	}

	/**
	 * Stores the shared version array for the given type; this must run before newRespondFrameACK
	 * or verifyFrame.
	 */
	public void setProtocolVersion(ProtocolType protocoltype) {
		switch (protocoltype) {
		case D101:
			this.protocolVersion = D101_VERSION;
			break;
		case M2:
			this.protocolVersion = M2_VERSION;
			break;
		default:
			break;
		}

	}

	/**
	 * Checks the versioned layout in order: STX, a zero at index 2, the version at 3–4, then the
	 * type at 7. ACK frames must also have status bytes 8–9 within '0','0'..'0','9' and a CRC over
	 * the 10 bytes from index 3 that equals the last two bytes. Message frames pass without any
	 * CRC check. The buffer is indexed without a length check, so it needs at least 13 bytes for
	 * ACK frames.
	 */
	public Boolean verifyFrame(byte[] buffer) {
		if (buffer[0] != STX[0] || buffer[1] != STX[1])
			return false;

		// invalid length
		if (buffer[2] != 0x00)
			return false;

		if (buffer[3] != protocolVersion[0] || buffer[4] != protocolVersion[1])
			return false;

		byte tx_type = buffer[7];
		if (tx_type != TYPE_ACK && tx_type != TYPE_MESSAGE)
			return false;

		// ACK frames: check the status code range and the CRC
		if (tx_type == TYPE_ACK) {
			byte[] status = { buffer[8], buffer[9] };
			byte[] crc16 = new byte[dataLengthWithoutParam + 6];

			System.arraycopy(buffer, 3, crc16, 0, crc16.length);
			byte[] temp_crc = { buffer[buffer.length - 2], buffer[buffer.length - 1] };

			if (status[0] != ERROR_MIN[0] || status[1] < ERROR_MIN[1] || status[1] > ERROR_MAX[1])
				return false;

			if (!this.checkCRC(crc16, temp_crc))
				return false;
		}

		return true;
	}

	/**
	 * Checks an 'L','K' frame whose type byte at index 4 is 'o' or 'O'. For ACK frames, the LRC
	 * over the 9 bytes at indices 2–10 must equal the last byte. For response frames, the LRC from
	 * index 2 to length−1 must equal the last byte, and a mismatch prints the computed byte and
	 * the buffer.
	 */
	public Boolean verifyFrame_new(byte[] buffer) {
		if (buffer[0] != STX[0] || buffer[1] != STX[1])
			return false;

		byte tx_type = buffer[4];
		if (tx_type != MESSAGETYPE_ACK && tx_type != MESSAGETYPE_RESPONSE)
			return false;

		// ACK frames: LRC over the fixed header
		if (tx_type == MESSAGETYPE_ACK) {
			byte[] status = { buffer[8], buffer[9] };
			byte[] crc16 = new byte[9];
			System.arraycopy(buffer, 2, crc16, 0, crc16.length);
			byte crc = CRC16.math_getlrc(crc16, 0, crc16.length);
			if (crc != buffer[buffer.length - 1]) {
				return false;
			}

		}
		if (tx_type == MESSAGETYPE_RESPONSE) {
			byte crc = CRC16.math_getlrc(buffer, 2, buffer.length - 1);
			if (crc != buffer[buffer.length - 1]) {
				System.out.println("----------------->失败\n" + "crc=" + ByteUtils.byteArray2HexString(new byte[] { crc })
						+ "\nbuffer=" + ByteUtils.byteArray2HexString(buffer));
				return false;
			}
		}

		return true;
	}
}
