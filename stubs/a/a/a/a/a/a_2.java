// Stand-in for the outside licensing library: the obfuscator of the policy's stored values. It stores none.
package a.a.a.a.a;

public class a_2 {
	public a_2(byte[] salt, String packageName, String deviceId) {
	}
}
