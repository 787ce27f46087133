package com.dralaro.httpclient;

import android.app.Application;

/**
 * Keeps one MainController reference at application scope, readable by any component through the
 * Application.
 */
public class TheApp extends Application {
	private MainController mainController;

	public void setMainController(MainController mainController) {
		this.mainController = mainController;
	}

	public MainController getMainController() {
		return mainController;
	}
	
}
