// Stand-in for the outside licensing library: the policy that keeps licence answers. It keeps none.
package a.a.a.a.a;

import android.content.Context;

public class s {
	public s(Context context, a_2 obfuscator) {
	}
}
