package com.melvelia.oaf.device;

/**
 * Device identity and versions. The KSN is the pin pad id.
 */
public class HWVer {
    private final String machineIFN;
    private final String ksn;
    private final String appVersion;
    private final String fwVersion;
    private final String hardwareVersion;
    private final String bootVersion;

    public HWVer(String machineIFN, String ksn, String appVersion, String fwVersion, String hardwareVersion, String bootVersion) {
        this.machineIFN = machineIFN;
        this.ksn = ksn;
        this.appVersion = appVersion;
        this.fwVersion = fwVersion;
        this.hardwareVersion = hardwareVersion;
        this.bootVersion = bootVersion;
    }

    /**
     * Terminal serial number.
     */
    public String getMachineIFN() {
        return machineIFN;
    }

    public String getKsn() {
        return ksn;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getFWVersion() {
        return fwVersion;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public String getBootVersion() {
        return bootVersion;
    }
}
