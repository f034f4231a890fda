package com.ixdevo.android.qpayappdo.bean;

/**
 * Address of the card-payment server (pay_config of the communication parameters).
 */
public class PayConfig {
    private String host;
    private String port;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    @Override
    public String toString() {
        return "PayConfig{host='" + host + "', port='" + port + "'}";
    }
}
