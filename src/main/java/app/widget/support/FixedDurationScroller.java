/*
 * Makes every scroll started through either startScroll overload last this.duration milliseconds,
 * 800 unless setDuration changes it, so a caller's own duration is ignored.
 */
package app.widget.support;

import android.content.Context;
import android.widget.Scroller;

public class FixedDurationScroller extends Scroller {

	public int duration = 800;

	public FixedDurationScroller(Context context) {
		super(context);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, duration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The duration parameter is discarded in favour of the field.
		super.startScroll(startX, startY, dx, dy, this.duration);
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}
}
