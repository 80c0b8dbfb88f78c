/*
 * Background service that, on each start command, loads the user's weight in kilograms and stride
 * in centimetres from the user store and then runs the sync step; binding is refused with an
 * exception.
 */
package com.solroro.wego.sync.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.solroro.wego.manager.UserManager;
import com.solroro.wego.util.UserUtil;

import java.util.Calendar;

/**
 *
 * This is a WIP class attempting to create an audio pedometer.
 *
 */
public class AudioPedometerService extends Service {
	private static final String TAG = AudioPedometerService.class.getSimpleName();
	private static final boolean DEBUG = false;

	/**
	 * Both values are truncated to whole numbers by the int casts in retrieveUser.
	 */
	private int mWeightKg;
	private int mStrideCm;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		retrieveUser();
		startSync();

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Throwing here means clients can only start this service, never bind to it.
		throw new UnsupportedOperationException("Not yet implemented");
	}

	private void retrieveUser() {
		UserManager userManager = new UserManager(this);
		mWeightKg = (int) userManager.getWeightKg();
		mStrideCm = (int) UserUtil.getStrideCm(userManager);
	}

	private void startSync() {
	}

	private boolean writeUserSettings() {
		Calendar calendar = Calendar.getInstance();
		// Calendar.getInstance uses the default time zone and locale; the year is kept as an
		// offset from 2000, and HOUR_OF_DAY gives a 0 to 23 clock.
		int year = calendar.get(Calendar.YEAR) - 2000;
		int month = calendar.get(Calendar.MONTH) + 1; //Jan = 0, Feb = 1, etc...
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);

		return true;
	}

	private boolean writeClearData() {
		return true;
	}

	private boolean retrieveAllBanks() {
		return true;
	}

	private void parseRetrievedData() {
	}
}
