package mobi.ralvoto.launchercommon.plugin.plugin.licenseappclient;

import a.a.a.a.a.m;

// Hands the licence check's result to the service, which broadcasts it.
class LicenseCheckCallback implements m {
	private final LicenseApp app;

	LicenseCheckCallback(LicenseApp app) {
		this.app = app;
	}

	public void a(int licenseStatus, int policyReason, int errorCode) {
		app.sendLicenseStatus(licenseStatus, policyReason, errorCode);
	}
}
