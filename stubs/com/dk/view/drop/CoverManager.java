// Stand-in for the water-drop badge library's cover manager: keeps the drag settings (the drag-to-dismiss
// animation, which would draw over the activity, is not part of the stand-in).
package com.dk.view.drop;

import android.app.Activity;

/** 水滴动画管理（替身）. */
public class CoverManager {

	private static final CoverManager INSTANCE = new CoverManager();

	private int maxDragDistance;
	private int explosionTime;

	private CoverManager() {
	}

	public static CoverManager getInstance() {
		return INSTANCE;
	}

	/** 绑定页面；替身没有拖拽动画，无需保存. */
	public void init(Activity activity) {
	}

	public void setMaxDragDistance(int distance) {
		maxDragDistance = distance;
	}

	public void setExplosionTime(int time) {
		explosionTime = time;
	}
}
