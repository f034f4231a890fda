package com.dralero.mpos.comm;

import com.dralero.mpos.command.Command;
import com.dralero.mpos.command.CorresponseUtil;
import com.dralero.mpos.command.ParamCommandSender;
import com.dralero.mpos.exception.MPOSException;
import com.dralero.mpos.util.HexUtil;
import com.dralero.mpos.util.Logger;

/**
 * processing general orders
 */
public class CommandSender {
  private CorresponseUtil commandUtil = new CorresponseUtil();

  /**
   * Builds the exception for a failed command.
   *
   * @param raw response data
   * @return MPOSException
   */
  private MPOSException toException(byte[] raw) {
    if (CorresponseUtil.response != null && CorresponseUtil.response.length > 0) {
      Logger.info("MPOSException:" + HexUtil.toHexString(CorresponseUtil.response));
      return new MPOSException(2, raw[2]);
    } else
      return new MPOSException((byte) 21, "");
  }


  /**
   * query data orders
   *
   * @param stat Queried data status
   * @return the status byte returned by the terminal, or -1 if the data
   * could not be read
   */
  public int readStatus(int stat) {
    ParamCommandSender readStatusCommandsender = new ParamCommandSender(commandUtil);
    boolean isSuccess = readStatusCommandsender.send(Command.READ_STATUS, stat);
    return isSuccess ? CorresponseUtil.response[2] & 0x000000ff : -1;
  }

  /**
   * transmit command
   *
   * @param data Send a data
   * @return If successful data is sent, return to true; otherwise, an
   * abnormality appears.
   */
  public boolean sendData(byte[] data) throws Exception {
    if (commandUtil.send(Command.SEND_DATA, data, 0,
        CorresponseUtil.WaitType.SHORT) == 0)
      return true;
    else
      throw toException(CorresponseUtil.response);
  }

  /**
   * Sends the transaction command to the terminal.
   *
   * @param psam                     8 bytes copied to the start of the command data
   * @param cardMask                 card mask
   * @param least                    the minimum password length, at least 4
   * @param most                     the maximum password length, at most 12
   * @param terminalTradeType        transaction type, 10 bytes
   * @param financialTransactionType transaction amount, 6 bytes
   * @param mode                     password mode
   * @param merchantId               optional trailing data, may be null
   * @return If successful, return to true; otherwise, an abnormality appears.
   * @throws Exception if a parameter is invalid or the command fails
   */
  public boolean sendTransaction(byte[] psam, int cardMask, int least,
                                 int most, byte[] terminalTradeType, byte[] financialTransactionType,
                                 byte mode, byte[] merchantId) throws Exception {
    byte[] dataToWrite;
    if (most > 12 || least < 4 || most < least) {
      throw new MPOSException((byte) 4, "");
    }
    if (terminalTradeType.length != 10) {
      throw new MPOSException((byte) 4,
          "\u975e\u6cd5\u6570\u636e\uff1a\u4ea4\u6613\u7c7b\u578b\u957f\u5ea6\u5fc5\u987b\u4e3a10");
    }
    if (financialTransactionType.length != 6) {
      throw new MPOSException((byte) 4,
          "\u975e\u6cd5\u6570\u636e\uff1a\u91d1\u989d\u957f\u5ea6\u5fc5\u987b\u4e3a6");
    }

    if (merchantId == null) {
      dataToWrite = new byte[29];
      dataToWrite[28] = 0;
    } else {
      dataToWrite = new byte[29 + merchantId.length];
      dataToWrite[28] = (byte) merchantId.length;
    }
    System.arraycopy(psam, 0, dataToWrite, 0, 8);
    dataToWrite[8] = (byte) cardMask;
    dataToWrite[9] = (byte) least;
    dataToWrite[10] = (byte) most;
    System.arraycopy(terminalTradeType, 0, dataToWrite, 11, 10);
    System.arraycopy(financialTransactionType, 0, dataToWrite, 21, 6);
    dataToWrite[27] = mode;
    if (merchantId != null) {
      dataToWrite[28] = (byte) merchantId.length;
      System.arraycopy(merchantId, 0, dataToWrite, 29, merchantId.length);
    }
    if (commandUtil.send(
        Command.SEND_TRANSACTION, dataToWrite, 0, CorresponseUtil.WaitType.SHORT) == 0)
      return true;
    else
      throw toException(CorresponseUtil.response);
  }

  /**
   * Initializes a transaction on the terminal.
   *
   * @param pick_id                       4 bytes copied into the command data
   * @param cardTransactionTradeParameter single-byte transaction parameter
   * @param pos                           transaction type, 10 bytes; null selects
   *                                      the default value
   * @param financialTransactionType      transaction amount, 12 characters
   * @return If the calling was successful for the operation to true,
   * otherwise an exception
   * @throws MPOSException if a parameter is invalid or the command fails
   */
  public boolean initTransaction(byte[] pick_id,
                                 int cardTransactionTradeParameter, byte[] pos,
                                 String financialTransactionType) throws MPOSException {
    byte[] initTranData;
    if (financialTransactionType.length() != 12) {
      throw new MPOSException((byte) 4,
          "\u975e\u6cd5\u6570\u636e\uff1a\u91d1\u989d\u957f\u5ea6\u5fc5\u987b\u4e3a12");
    }
    if (pos != null) {
      if (pos.length != 10) {
        throw new MPOSException((byte) 4,
            "\u975e\u6cd5\u6570\u636e\uff1a\u4ea4\u6613\u7c7b\u578b\u957f\u5ea6\u5fc5\u987b\u4e3a10");
      }
    }
    initTranData = new byte[27];
    initTranData[0] = 0x07;
    System.arraycopy(pick_id, 0, initTranData, 1, 4);
    initTranData[5] = (byte) 0x00;
    initTranData[6] = (byte) cardTransactionTradeParameter;
    if (pos == null) {
      pos = new byte[10];
      pos[0] = 0x00;
      for (int i = 1; i < pos.length; i++) {
        pos[i] = (byte) 0x20;
      }
    }
    System.arraycopy(pos, 0, initTranData, 7, pos.length);
    byte[] financialTransactionTp = HexUtil.hexToBytes(financialTransactionType);
    System.arraycopy(financialTransactionTp, 0, initTranData, 17,
        financialTransactionTp.length);
    initTranData[23] = 0x00;
    initTranData[24] = 0x00;
    initTranData[25] = 0x00;
    initTranData[26] = 0x01;

    if (commandUtil.send(
        Command.INIT_TRANSACTION, initTranData, 0, CorresponseUtil.WaitType.SHORT) == 0)
      return true;
    else
      throw toException(CorresponseUtil.response);
  }

  /**
   * Reads the transaction data from the terminal.
   *
   * @return the response data
   * @throws MPOSException If the transmission data, back to receive data failure, an exception
   */
  public byte[] readData() throws MPOSException {
    if (commandUtil.send(
        Command.READ_DATA, null, 0, CorresponseUtil.WaitType.SHORT) == 0)
      return CorresponseUtil.response;
    else
      throw toException(CorresponseUtil.response);
  }

  /**
   * Query current transaction status command.
   *
   * @param stat Queried data status
   * @return the status byte returned by the terminal, or -1 if the data
   * could not be read
   */
  public int checkStatus(int stat) {
    ParamCommandSender checkStatusCommandSender = new ParamCommandSender(commandUtil);
    boolean result = checkStatusCommandSender.send(Command.CHECK_STATUS, stat);
    if (result)
      return CorresponseUtil.response[2] & 0x000000ff;
    else
      return -1;
  }

  /**
   * Query device information command. This command is used to query device
   * information.
   *
   * @return the response data
   * @throws Exception If the data is sent, return receive data failure, an exception
   */
  public byte[] readInfo() throws Exception {
    if (commandUtil.send(
        Command.READ_INFO, null, 0, CorresponseUtil.WaitType.SHORT) == 0)
      return CorresponseUtil.response;
    else
      throw toException(CorresponseUtil.response);
  }

  /**
   * The configuration equipment. This command is used to configure the
   * equipment.
   *
   * @param heartFrequency configuration value sent to the terminal
   * @return true if the terminal accepted the setting, false if the command
   * could not be exchanged
   * @throws Exception if the terminal rejects the setting
   */
  public boolean configure(int heartFrequency) throws Exception {
    ParamCommandSender changeSettingCommandSender = new ParamCommandSender(commandUtil);
    if (changeSettingCommandSender.send(Command.CONFIGURE,
        heartFrequency)) {
      if (CorresponseUtil.response[2] == 0x00) {
        return true;
      } else {
        throw toException(CorresponseUtil.response);
      }
    }
    return false;
  }

  /**
   * Reads the device configuration.
   *
   * @return the response data
   * @throws Exception If the data is sent, return receive data failure, an exception
   */
  public byte[] readConfig() throws Exception {
    if (commandUtil.send(Command.READ_CONFIG, null, 0,
        CorresponseUtil.WaitType.SHORT) == 0)
      return CorresponseUtil.response;
    else
      throw toException(CorresponseUtil.response);
  }


  /**
   * Complete PBOC trading commands. This command is used to end an IC card
   * operation
   *
   * @param type Command type
   * @return If the calling was successful for the operation to true,
   * otherwise an exception
   * @throws Exception If the data is sent, return receive data failure, an exception
   */
  public boolean endPboc(int type) throws Exception {
    byte[] endPboc = {(byte) type};
    if (commandUtil.send(Command.END_PBOC, endPboc, 0,
        CorresponseUtil.WaitType.SHORT) == 0)
      return true;
    else
      throw toException(CorresponseUtil.response);
  }

  /**
   * Read card information commands.
   *
   * @return the response data
   * @throws Exception If the data is sent, return receive data failure, an exception
   */
  public byte[] readCardInfo() throws Exception {
    if (commandUtil.send(Command.READ_CARD_INFO, null, 0,
        CorresponseUtil.WaitType.SHORT) == 0)
      return CorresponseUtil.response;
    else
      throw toException(CorresponseUtil.response);
  }

  /**
   * PAN data reading commands.
   *
   * @return the response data
   * @throws Exception If the data is sent, return receive data failure, an exception
   */
  public byte[] readPanData() throws Exception {
    if (commandUtil.send(
        Command.READ_PAN_DATA, null, 0, CorresponseUtil.WaitType.SHORT) == 0)
      return CorresponseUtil.response;
    else
      throw toException(CorresponseUtil.response);
  }

  /**
   * IC card powered up commands.
   *
   * @return If the calling was successful for the operation to true,
   * otherwise an exception
   * @throws Exception If the data is sent, return receive data failure, an exception
   */
  public boolean powerOn() throws Exception {
    if (commandUtil.send(
        Command.POWER_ON, null, 0, CorresponseUtil.WaitType.SHORT) == 0)
      return true;
    else
      throw toException(CorresponseUtil.response);
  }

  /**
   * The terminal reset commands. Restart terminal command
   *
   * @return If the calling was successful for the operation to true,
   * otherwise an exception
   * @throws Exception If the data is sent, return receive data failure, an exception
   */
  public boolean reset() throws Exception {
    CorresponseUtil.clear();
    if (commandUtil.send(
        Command.RESET, null, 0, CorresponseUtil.WaitType.ONE) == 0)
      return true;
    else
      throw toException(CorresponseUtil.response);
  }
}
