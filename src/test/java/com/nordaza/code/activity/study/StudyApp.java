package com.nordaza.code.activity.study;

import com.facebook.react.ReactPackage;
import com.nordaza.kutingshuo.base.BaseApplication;

import java.util.Collections;
import java.util.List;

/** The app's Application for these tests, with no React Native modules (MainApplication needs every screen). */
public class StudyApp extends BaseApplication {

	@Override
	public boolean isDebug() {
		return true;
	}

	@Override
	public List<ReactPackage> createAdditionalReactPackages() {
		return Collections.emptyList();
	}
}
