/*
 * An empty type: the constructor ignores its context and keeps no state.
 */
package bhav.kpgnati.kpconnect2;

import android.content.Context;

// The list adapters make one; their rows show text only, so it loads nothing.
public class ImageLoader {
	public ImageLoader(Context context) {
	}
}
