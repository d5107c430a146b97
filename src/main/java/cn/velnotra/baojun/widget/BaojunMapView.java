/*
 * Extends the Baidu map view so that every finger lift on the map first hides the popup overlay
 * given to setPopupOverlay, then lets the map handle the touch as usual. Until a popup is set,
 * touches pass straight through.
 */
package cn.velnotra.baojun.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PopupOverlay;

/**
 * Map view that hides its popup when a tap on the map is not taken by an overlay.
 */
public class BaojunMapView extends MapView {

	private PopupOverlay mPopupOverlay;

	public BaojunMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPopupOverlay(PopupOverlay popupOverlay) {
		mPopupOverlay = popupOverlay;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Hidden before the map handles the tap: an overlay whose marker takes it shows the popup
		// again from its onTap.
		if (event.getAction() == MotionEvent.ACTION_UP && mPopupOverlay != null) {
			mPopupOverlay.hidePop();
		}
		return super.onTouchEvent(event);
	}
}
