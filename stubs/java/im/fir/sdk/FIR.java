// Stand-in for the fir.im crash and update SDK (not served by any registry): starts nothing.
package im.fir.sdk;

import android.app.Application;

public class FIR {
	public static void init(Application application) {
	}
}
