package com.nordaza.code.activity;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The host's part of an ActivityGroup (the main screen's tabs) under Robolectric, whose
 * ActivityThread cannot launch embedded activities (startActivityNow fails on SDK 35). Each child
 * is built with Robolectric's ActivityController, created and started on its first startActivity,
 * resumed while it is the current one and the group is resumed, and paused when another one
 * takes its place; its window goes into the TabHost, as Android's does. Robolectric's own
 * TabHost shadow never asks for a tab's content, so RealTabHost and RealTabSpec put Android's back.
 * Use with {@code @Config(shadows = {ShadowLocalActivityManager.class, ShadowLocalActivityManager.RealTabHost.class,
 * ShadowLocalActivityManager.RealTabSpec.class})}.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {

	private final Map<String, ActivityController<? extends Activity>> children = new LinkedHashMap<>();
	private String currentId;
	private boolean groupResumed;
	private boolean currentResumed;

	@Implementation
	protected void __constructor__(Activity parent, boolean singleMode) {
	}

	@Implementation
	protected Window startActivity(String id, Intent intent) {
		ActivityController<? extends Activity> child = children.get(id);
		if (child == null) {
			try {
				child = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
			child.create().start().postCreate(null);
			children.put(id, child);
		}
		if (!id.equals(currentId)) {
			pauseCurrent();
			currentId = id;
		}
		if (groupResumed) {
			resumeCurrent();
		}
		return child.get().getWindow();
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return currentId == null ? null : children.get(currentId).get();
	}

	@Implementation
	protected String getCurrentId() {
		return currentId;
	}

	@Implementation
	protected Activity getActivity(String id) {
		ActivityController<? extends Activity> child = children.get(id);
		return child == null ? null : child.get();
	}

	@Implementation
	protected void dispatchCreate(Bundle state) {
	}

	@Implementation
	protected Bundle saveInstanceState() {
		return null;
	}

	@Implementation
	protected void dispatchResume() {
		groupResumed = true;
		resumeCurrent();
	}

	@Implementation
	protected void dispatchPause(boolean finishing) {
		groupResumed = false;
		pauseCurrent();
	}

	@Implementation
	protected void dispatchStop() {
		for (ActivityController<? extends Activity> child : children.values()) {
			child.stop();
		}
	}

	@Implementation
	protected void dispatchDestroy(boolean finishing) {
		for (ActivityController<? extends Activity> child : children.values()) {
			child.destroy();
		}
		children.clear();
		currentId = null;
	}

	/** Android's own TabHost: a shadow that implements nothing, in place of Robolectric's. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	/** Android's own TabHost.TabSpec, likewise. */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	private void resumeCurrent() {
		if (currentId != null && !currentResumed) {
			children.get(currentId).resume();
			currentResumed = true;
		}
	}

	private void pauseCurrent() {
		if (currentId != null && currentResumed) {
			children.get(currentId).pause();
			currentResumed = false;
		}
	}
}
