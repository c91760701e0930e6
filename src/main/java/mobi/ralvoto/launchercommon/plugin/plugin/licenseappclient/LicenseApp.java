/*
 * Runs as a started Android service that checks a license each time it receives a non-null start
 * intent. It builds a checker from the intent's "pkg" extra, the device's Android ID and the fixed
 * key constants, then hands it a callback and a handler. Results reach sendLicenseStatus, which
 * broadcasts them as a LICENSE_RESP intent.
 */
package mobi.ralvoto.launchercommon.plugin.plugin.licenseappclient;

import a.a.a.a.a.i;
import a.a.a.a.a.m;
import a.a.a.a.a.s;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

public class LicenseApp extends Service {
	private m checkCallback;
	private i licenseChecker;
	// 产生混淆代码的salt，
	private static final byte[] key = { 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	// 这个公钥是开发者账号公钥，用于验证是否合法的开发者申请的证书
	private static final String BASE64 = "YOUR_BASE64_PUBLIC_KEY";

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null lets clients only start this service, never bind to it.
		return null;
	}
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// A null intent skips everything, leaving both fields unset.
		if (intent != null) {
			String pkg = intent.getStringExtra("pkg");
			String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			// Each start replaces the fields from any earlier start, so onDestroy reaches only the
			// newest checker.
			checkCallback = new LicenseCheckCallback(this);
			// Construct the LicenseChecker with a policy.
			licenseChecker = new i(this, new s(this, new a.a.a.a.a.a_2(key, pkg, deviceId)), BASE64);
			checkLicense();
		}
	}
	// Broadcast the license check result.
	final void sendLicenseStatus(int licenseStatus, int policyReason, int errCode) {
		Log.i("LicenseApp", "sendMessage: " + licenseStatus + ";" + policyReason + ";" + errCode);
		Intent intent = new Intent();
        intent.setAction("mobi.ralvoto.launchercommon.intent.action.launcher2.LICENSE_RESP");
        // Receivers must read the extras "licenseStatus", "policyReason" and "errorCode"; the last
        // key differs from the parameter name errCode.
        intent.putExtra("licenseStatus", licenseStatus);
        intent.putExtra("policyReason", policyReason);
        intent.putExtra("errorCode", errCode);
        sendBroadcast(intent);
	}
	
	// Try to start the license check.
	private void checkLicense() {
		licenseChecker.a(checkCallback, new LicenseCheckHandler(this, this.getApplicationContext()));
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Shut down the license checker.
		if (licenseChecker != null) {
			licenseChecker.a();
		}
	}
}
