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


}
