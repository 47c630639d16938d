/*
 * Application subclass that runs the DownjoyApplication startup through super.onCreate first, and
 * only then passes itself to CommonSdkApplication.initApplication.
 */
package com.common.sdk.channel.dangle;

import com.common.sdk.CommonSdkApplication;
import com.downjoy.DownjoyApplication;

public class DangleApplication extends DownjoyApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		CommonSdkApplication.initApplication(this);
	}

}
