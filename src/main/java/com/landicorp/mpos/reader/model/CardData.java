package com.landicorp.mpos.reader.model;

/** The reader's self-description, one field a tag as MPosReader.parseDeviceInfo reads it. */
public class CardData {
    public byte machineBrand;
    public String tagFF21;
    public String tagFF22;
    public String tagFF26;
    public String tagFF27;
    public String tagFF28;
    public String tagFF2A;
    public String tagFF53;
    public String tagFF76;
    public String tagFF29;
    public String tagFF1E;
    public String tagFF30;
    public String tagFF1F;
    public String backCode;
    public byte[] tagFF69;
    public byte[] tagFF6A;
    public DeviceCapabilities capabilities;
}
