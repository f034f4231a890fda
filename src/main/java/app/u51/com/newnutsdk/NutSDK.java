package app.u51.com.newnutsdk;

import app.u51.com.newnutsdk.model.MailSupportConfig;
import app.u51.com.newnutsdk.net.TenantProvider;

/**
 * Holds the SDK's settings: who is calling (the TenantProvider that signs every request) and the
 * mailbox config last loaded by CrawlerManager.fetchMailSupportConfig.
 */
public class NutSDK {

    private volatile static NutSDK instance;

    private TenantProvider tenantProvider;
    private MailSupportConfig mailSupportConfig;

    public static NutSDK getDefault() {
        if (instance == null) {
            synchronized (NutSDK.class) {
                if (instance == null) {
                    instance = new NutSDK();
                }
            }
        }
        return instance;
    }

    public TenantProvider getTenantProvider() {
        return tenantProvider;
    }

    public void setTenantProvider(TenantProvider tenantProvider) {
        this.tenantProvider = tenantProvider;
    }

    public MailSupportConfig getMailSupportConfig() {
        return mailSupportConfig;
    }

    public void setMailSupportConfig(MailSupportConfig mailSupportConfig) {
        this.mailSupportConfig = mailSupportConfig;
    }
}
