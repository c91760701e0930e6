package mobi.ralvoto.launchercommon.plugin.plugin.licenseappclient;

import android.content.Context;
import android.os.Handler;

// The licence checker posts its result to the callback on this Handler: the app's main thread.
class LicenseCheckHandler extends Handler {
	LicenseCheckHandler(LicenseApp app, Context context) {
		super(context.getMainLooper());
	}
}
