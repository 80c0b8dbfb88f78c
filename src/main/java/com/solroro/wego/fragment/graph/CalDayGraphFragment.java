/*
 * Renders the calorie view of a selected day from the step graph that the base class loads. setup
 * applies orange styling and labels. populateData runs once the step results and device calories
 * are in place; it turns steps into active, resting and total calories for the summary fields and
 * goal progress, then calls populateGraph. populateGraph draws one bar for a lone simple step
 * activity, or otherwise half-hour slots of cumulative calories scaled against the active burn
 * rounded up to the next hundred.
 */
package com.solroro.wego.fragment.graph;

import android.text.Html;
import android.view.View;

import com.solroro.wego.R;
import com.solroro.wego.manager.ActivityManager;
import com.solroro.wego.manager.UserManager;
import com.solroro.wego.model.threadsafe.TSActivity;
import com.solroro.wego.model.threadsafe.TSDataPoint;
import com.solroro.wego.util.DateUtil;
import com.solroro.wego.util.UserUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class CalDayGraphFragment extends BaseStepDayGraphFragment{

	@Override
	protected void setup() {
		int metricColor = getResources().getColor(R.color.eb_orange);
		mGoalIcon.setImageResource(R.drawable.eb_ic_calories_metrics);
		mGoalValue.setTextColor(metricColor);
		mProgressCell.setProgressColor(metricColor);
		mTopValue.setTextColor(metricColor);
		mBottomValue.setTextColor(metricColor);
		mProgressCell.setLabelTextColor(metricColor);
		mProgressCell.setOfGoalTextVisibility(View.GONE);
		mTopLabel.setText(R.string.active_burn);
		mTopValueLabel.setText(R.string.cals);
		mBottomLabel.setText(R.string.resting_burn);
		mBottomValueLabel.setText(R.string.cals);
		mGraphValueLabel.setTextColor(metricColor);
		mGraphValueLabel.setText(R.string.total_active_calories);
		
	}


	@Override
	protected void populateData() {
		UserManager manager = new UserManager(getActivity());

		int totalStepsToday = ActivityManager.sumStepsFromResults(mStepResults);
		int caloriesPerStep = UserUtil.getCaloriesPerStep(manager);
		int caloriesGoal = manager.getGoalKCal();

		int bmr = UserUtil.getBasalMetabolicRateHybrid(manager);
		// The returned array is read by position: 0 is active burn, 1 is resting burn and 2 is the
		// total. The total drives the goal percentage, while only the active part sets the graph
		// scale.
		int[] caloriesToday = UserUtil.getkCalorieMetrics(mDeviceCalories, bmr, caloriesPerStep, totalStepsToday, mSelectedDay);
		int restingBurn = caloriesToday[1];
		int activeBurn = caloriesToday[0];
		int totalCalories = caloriesToday[2];
		//Progress towards the calorie goal
		int goalPercentage = (totalCalories * 100 / caloriesGoal);

		populateGraph(caloriesPerStep, caloriesGoal, activeBurn);

		mTopValue.setText(String.format("%d", activeBurn));
		mBottomValue.setText(String.format("%d", restingBurn));
		mGoalValue.setText(String.valueOf(totalCalories));
		mGoalOfValue.setText(Html.fromHtml(String.format("of <b>%d</b> Cals", caloriesGoal)));
		mProgressCell.setProgressPercent(goalPercentage);
	}

	private void populateGraph(int caloriesPerStep, int caloriesGoal, int activeCalBurned){
		// Clearing first keeps bars from an earlier refresh out of this one.
		mLabeledBarGraph.resetGraph();
		// Activities without data points add nothing, so the graph spans the first and last
		// activities that have points, and results with no points hide it.
		int first = firstResultWithPoints(), last = lastResultWithPoints(first);
		// first passes last only when no result has points. With no results, first is 0 and last
		// is -1. With all results empty, first equals the size and last stays at size minus one.
		if(first > last){
			toggleShowGraph(false);
		}
		else{
			toggleShowGraph(true);
			UserManager userManager = new UserManager(getActivity());
			boolean isMetric = userManager.isMetric();
			//Grab the first result
			TSActivity firstResult = mStepResults.get(first);

			// A lone simple step activity becomes one day-wide bar, with its first point's value
			// as the step count and its height as that count's calories in percent of the goal.
			if(mStepResults.size() == 1 && ActivityManager.isSimpleStepActivity(firstResult)){
				Calendar cal = Calendar.getInstance();
				cal.setTime(firstResult.startDate);

				int steps = firstResult.dataPoints.get(0).value;
				int caloriesBurned = (int)UserUtil.getKCalFromSteps(caloriesPerStep, steps);
				
				mLabeledBarGraph.setupYAxis(caloriesGoal, 5);
				mLabeledBarGraph.setBarPercentsAndColor(new int[]{caloriesBurned * 100 / caloriesGoal}, getResources().getColor(R.color.eb_orange));
				String startLabel = DateUtil.formatSimpleMonthDay(cal.getTime());
				cal.add(Calendar.HOUR_OF_DAY, 24);
				String endLabel = DateUtil.formatSimpleMonthDay(cal.getTime());
				mLabeledBarGraph.setupXAxisLabels(startLabel, endLabel, null);
			}
			else{
				TSActivity lastResult = mStepResults.get(last);

				Calendar startTime = Calendar.getInstance();
				Calendar endTime = Calendar.getInstance();
				Calendar cal = Calendar.getInstance();

				// The span starts at the first point of the first non-empty activity. It ends at
				// the later of that activity's last point and the last non-empty activity's last
				// point, since an earlier activity can run past a later one's end.
				startTime.setTime(firstResult.dataPoints.get(0).date);
				cal.setTime(firstResult.dataPoints.get(firstResult.dataPoints.size()-1).date);
				endTime.setTime(lastResult.dataPoints.get(lastResult.dataPoints.size()-1).date);

				//Use the first result's end if it is later than the last result's end
				if(cal.compareTo(endTime) > 0){
					endTime = cal;
				}

				//Round to whole hours so the graph spans complete hours
				DateUtil.setCalendarRoundDownHour(startTime);
				DateUtil.setCalendarRoundUpHour(endTime);

				int startHour = startTime.get(Calendar.HOUR_OF_DAY);
				int endHour = endTime.get(Calendar.HOUR_OF_DAY);

				//If end hour is 0, the entry will stop at midnight -> set to 24
				if(endHour == 0){
					// Rounding up a late-evening time lands on midnight, whose hour reads 0. Using
					// 24 keeps endHour above startHour, so points from 21:10 to 23:20 give hours
					// 21 to 24 and 6 slots rather than a negative count.
					endHour = 24;
				}

				//Setup labels at first and last bar
				String startLabel = DateUtil.getHourString(startHour, isMetric);
				String endLabel = DateUtil.getHourString(endHour, isMetric);

				int totalDataPoints = (endHour - startHour) * 2; //two data points per hour
				cal = Calendar.getInstance();
				int[] hourCalorieSums = new int[totalDataPoints];
				Arrays.fill(hourCalorieSums, 0);

				//Go through each activity
				for(TSActivity activity : mStepResults){ 
					List<TSDataPoint> dataPoints = activity.dataPoints;
					//Go through each datapoint and save in appropriate bar slot
					for(TSDataPoint dataPoint : dataPoints){
						cal.setTime(dataPoint.date);
						int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
						// Each hour past startHour is worth two slots, plus one for minutes 30 and
						// later. With startHour 7, a point at 9:45 lands in slot 5 and one at 9:10
						// in slot 4.
						int hourArrayIndex = (hourOfDay - startHour) * 2;
						if(cal.get(Calendar.MINUTE) >= 30){ //second half of the hour
							hourArrayIndex+=1;
						}
						int cals = (int)UserUtil.getKCalFromSteps(caloriesPerStep, dataPoint.value);
						// A slot outside 0 to totalDataPoints minus one, such as one for an hour
						// before startHour, is dropped so the array bounds hold.
						if(hourArrayIndex < totalDataPoints && hourArrayIndex >= 0)
							hourCalorieSums[hourArrayIndex] += cals;
					}
				}

				//running total
				for(int i=1; i < totalDataPoints; i++){
					// Each slot then holds the calories from the span's start through its half
					// hour, e.g. 50, 0, 30 become 50, 50, 80.
					hourCalorieSums[i] += hourCalorieSums[i-1];
				}

				//Round the burned calories up to the next hundred
				int maxCalsToGraph = activeCalBurned + (100 - (activeCalBurned%100));
				//Parse percentages
				int[] barPercents = new int[totalDataPoints];
				// The scale above adds 100 minus the remainder, so 340 and 300 both become 400. A
				// zero scale falls back to 100 so the percentage division has a nonzero divisor.
				if(maxCalsToGraph == 0)
					maxCalsToGraph = 100;
				for(int i=0; i < totalDataPoints; i++){
					barPercents[i] = (hourCalorieSums[i] * 100) / maxCalsToGraph;
				}

				List<String> labels = getSimpleLabels(startHour, endHour, isMetric);

				//Graph
				mLabeledBarGraph.setupXAxisTicks(totalDataPoints);
				mLabeledBarGraph.setupXAxisLabels(startLabel, endLabel, labels, labels.size() > 15);
				mLabeledBarGraph.setBarPercentsAndColor(barPercents, getResources().getColor(R.color.eb_orange));
				mLabeledBarGraph.setupYAxis(maxCalsToGraph, 5);
			}
		}

	}

}
