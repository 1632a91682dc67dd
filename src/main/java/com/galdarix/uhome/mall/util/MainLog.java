/*
 * Holds one process-wide logger for the main module.
 */
package com.galdarix.uhome.mall.util;

import android.util.Log;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

public class MainLog {

	private static Logger logger;

	private static AtomicBoolean isInitialized = new AtomicBoolean(false);

	/**
	 * Returns null until initialize has run.
	 */
	public static Logger logger() {
		return logger;
	}

	public static void initialize() {
		// compareAndSet lets only the first call create the logger, even with concurrent callers;
		// later calls only log a warning.
		if (isInitialized.compareAndSet(false, true)) {
			MainLog.logger = UpLoggerManager.getInstance().createLogger("[UpMain]");
		} else {
			Log.w("MainLog", "already init");
		}
	}
}
