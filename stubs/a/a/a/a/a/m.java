// Stand-in for the outside licensing library: the callback that hears a licence check's result.
package a.a.a.a.a;

public interface m {
	void a(int licenseStatus, int policyReason, int errorCode);
}
