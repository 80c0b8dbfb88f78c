package com.solroro.wego.fragment.graph;

import com.solroro.wego.manager.ActivityManager;
import com.solroro.wego.model.threadsafe.TSActivity;
import com.solroro.wego.model.threadsafe.TSDeviceCalories;
import com.solroro.wego.model.threadsafe.TSStepGraph;

import java.util.List;

public abstract class BaseStepDayGraphFragment extends BaseDayGraphFragment
							implements ActivityManager.OnStepGraphReadyListener{

	protected List<TSActivity> mStepResults;
	protected TSDeviceCalories mDeviceCalories;

	protected abstract void populateData();


	@Override
	protected void refreshData() {
		// Results arrive later through onStepGraphReady on this fragment.
		ActivityManager.getStepGraphForDateAsync(getActivity(), mSelectedDay.getTime(), this);
	}

	@Override
	public void onStepGraphReady(TSStepGraph stepGraph) {
		mStepResults = stepGraph.stepActivities;
		mDeviceCalories = stepGraph.deviceCalories;
		populateData();

	}

	/**
	 * Index of the first result with data points, or the result count when none has any.
	 */
	protected int firstResultWithPoints() {
		int first = 0;
		while (first < mStepResults.size() && mStepResults.get(first).dataPoints.isEmpty()) first++;
		return first;
	}

	/**
	 * Index of the last result with data points, or first when none after it has any.
	 */
	protected int lastResultWithPoints(int first) {
		int last = mStepResults.size() - 1;
		while (last > first && mStepResults.get(last).dataPoints.isEmpty()) last--;
		return last;
	}


}
