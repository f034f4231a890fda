/*
 * Simple XML mapping of a "root" document whose required quickpay child element fills appType;
 * strict=false lets other content be ignored.
 */
package com.ixdevo.android.qpayappdo.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "root", strict = false)
public class DownLoadApkRootBean
{
	@Element(name = "quickpay")
	private DownloadApkItemBean	appType;

	public DownloadApkItemBean getAppType()
	{
		return appType;
	}

	public void setAppType(DownloadApkItemBean appType)
	{
		this.appType = appType;
	}
}
