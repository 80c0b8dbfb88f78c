/*
 * Renders the distance view of a selected day from the step graph that the base class loads. setup
 * applies teal styling and picks kilometre or mile labels from the user's unit setting.
 * populateData turns total steps into meters through the user's stride, derives hours active,
 * average speed and goal progress, then calls populateGraph. populateGraph draws one goal-scaled
 * bar for a lone simple step activity, or half-hour slots of cumulative distance in the display
 * unit, scaled against today's distance rounded up to the next whole unit.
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
import com.solroro.wego.util.StringUtil;
import com.solroro.wego.util.UnitUtil;
import com.solroro.wego.util.UserUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class DistanceDayGraphFragment extends BaseStepDayGraphFragment{

	@Override
	protected void setup() {
		int metricColor = getResources().getColor(R.color.eb_teal);
		UserManager userManager = new UserManager(getActivity());
		boolean isMetric = userManager.isMetric();

		mGoalIcon.setImageResource(R.drawable.eb_ic_miles_metrics);
		mGoalValue.setTextColor(metricColor);
		mProgressCell.setProgressColor(metricColor);
		mTopValue.setTextColor(metricColor);
		mBottomValue.setTextColor(metricColor);
		mProgressCell.setLabelTextColor(metricColor);
		mProgressCell.setOfGoalTextVisibility(View.GONE);
		mTopLabel.setText(R.string.time_active);
		mTopValueLabel.setText(R.string.hrs);
		mBottomLabel.setText(R.string.avg_speed);
		mBottomValueLabel.setText(isMetric ? R.string.kph : R.string.mph);
		mGraphValueLabel.setTextColor(metricColor);
		mGraphValueLabel.setText(isMetric ? R.string.km : R.string.miles);
	}

	@Override
	protected void populateData() {
		int totalStepsToday = ActivityManager.sumStepsFromResults(mStepResults);
		float totalMinutesToday = ActivityManager.sumDurationFromResults(mStepResults);
		UserManager userManager = new UserManager(getActivity());
		boolean isMetric = userManager.isMetric();

		float stepLength = UserUtil.getStrideCm(userManager);
		// Distance stays in meters for the goal math and is converted to kilometres (divided by
		// 1000) or miles only for display, so the progress percent does not depend on the unit.
		float distanceTodayM = UserUtil.getMetersTraveledFromSteps(stepLength, totalStepsToday);
		float distanceGoalM = userManager.getGoalDistanceMeters();
		// The cast truncates, e.g. 4600 m against a 5000 m goal gives 92.
		int percentDistanceGoal = (int) (100 * distanceTodayM / distanceGoalM);

		populateGraph(distanceTodayM, distanceGoalM, stepLength);


		float distanceGoalInMiles = UnitUtil.milesFromMeters(distanceGoalM);
		float distanceGoalInKm = distanceGoalM/1000;
		float distanceTodayInMiles = UnitUtil.milesFromMeters(distanceTodayM);
		float distanceTodayInKm = distanceTodayM/1000;
		float totalHoursToday = totalMinutesToday/60;
		// Speed is distance over hours active, and zero active time yields 0 instead of dividing
		// by zero. For example, 90 minutes and 6 km give 1.5 hours and 4 kph.
		float activeMilesPerHour = totalHoursToday == 0 ? 0 : distanceTodayInMiles / totalHoursToday;
		float activeKmPerHour = totalHoursToday == 0 ? 0 : distanceTodayInKm / totalHoursToday;

		mTopValue.setText(StringUtil.formatFloat(totalHoursToday));
		mBottomValue.setText(StringUtil.formatFloat(isMetric ? activeKmPerHour : activeMilesPerHour));
		mGoalValue.setText(StringUtil.formatFloat(isMetric ? distanceTodayInKm : distanceTodayInMiles));
		mGoalOfValue.setText(Html.fromHtml(String.format("of <b>%.1f</b> %s", (isMetric ? distanceGoalInKm : distanceGoalInMiles), (isMetric ? getString(R.string.km) : getString(R.string.miles)))));
		mProgressCell.setProgressPercent(percentDistanceGoal);
	}

	private void populateGraph(float distanceTodayM, float distanceGoalM, float stepLength){
		mLabeledBarGraph.resetGraph();
		// Activities without data points add nothing, so the graph spans the first and last
		// activities that have points, and results with no points hide it.
		int first = firstResultWithPoints(), last = lastResultWithPoints(first);
		// The graph is hidden only when no result has data points, which is the one case where
		// first passes last.
		if(first > last){
			toggleShowGraph(false);
		}
		else{
			float distanceGoalInMiles = UnitUtil.milesFromMeters(distanceGoalM);
			float distanceGoalInKm = distanceGoalM/1000;
			float distanceTodayInMiles = UnitUtil.milesFromMeters(distanceTodayM);
			float distanceTodayInKm = distanceTodayM/1000;
			toggleShowGraph(true);

			UserManager userManager = new UserManager(getActivity());
			boolean isMetric = userManager.isMetric();
			//Grab the first result
			TSActivity firstResult = mStepResults.get(first);

			// The single bar's height is a meter-based share of the goal, while the y axis shows
			// the goal in the display unit, so bar and axis agree in either unit.
			if(mStepResults.size() == 1 && ActivityManager.isSimpleStepActivity(firstResult)){
				Calendar cal = Calendar.getInstance();
				cal.setTime(firstResult.startDate);
				mLabeledBarGraph.setupYAxis(isMetric ? distanceGoalInKm : distanceGoalInMiles, 5.0F);
				mLabeledBarGraph.setBarPercentsAndColor(new int[]{(int)(100 * distanceTodayM / distanceGoalM)}, getResources().getColor(R.color.eb_teal));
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

				// The span runs from the first point of the first non-empty activity to whichever
				// ends later: that activity's last point or the last non-empty activity's last
				// point.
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
					// A span rounded up past late evening reads hour 0. Treating it as 24 keeps
					// the slot count positive, e.g. start hour 20 gives 8 slots.
					endHour = 24;
				}

				//Setup labels at first and last bar
				String startLabel = DateUtil.getHourString(startHour, isMetric);
				String endLabel = DateUtil.getHourString(endHour, isMetric);

				// Slots are floats so fractions of a kilometre or mile in each half hour are kept
				// rather than truncated.
				int totalDataPoints = (endHour - startHour) * 2; //two data points per hour
				cal = Calendar.getInstance();
				float[] hourDistanceSums = new float[totalDataPoints];
				Arrays.fill(hourDistanceSums, 0.0F);

				//Go through each activity
				for(TSActivity activity : mStepResults){ 
					List<TSDataPoint> dataPoints = activity.dataPoints;
					//Go through each datapoint and save in appropriate bar slot
					for(TSDataPoint dataPoint : dataPoints){
						cal.setTime(dataPoint.date);
						int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
						// With startHour 6, a point at 8:35 maps to slot 5, and one at 8:05 to
						// slot 4.
						int hourArrayIndex = (hourOfDay - startHour) * 2;
						if(cal.get(Calendar.MINUTE) >= 30){ //second half of the hour
							hourArrayIndex+=1;
						}
						float distance = UserUtil.getMetersTraveledFromSteps(stepLength, dataPoint.value);
						// Each point's meters are converted to the same unit as
						// maxDistanceToGraph, so the ratio below is a plain percentage.
						distance = isMetric ? distance/1000 : UnitUtil.milesFromMeters(distance);
						if(hourArrayIndex < totalDataPoints && hourArrayIndex >= 0)
							hourDistanceSums[hourArrayIndex] += distance;
					}
				}

				//running total
				for(int i=1; i < totalDataPoints; i++){
					// Each slot then carries the distance covered from the span's start through
					// its half hour.
					hourDistanceSums[i] += hourDistanceSums[i-1];
				}
				// Adding 1 minus the fractional part lifts the scale to the next whole unit: 3.4
				// becomes 4.0, and a whole 3.0 also becomes 4.0.
				float maxDistanceToGraph = (isMetric ? distanceTodayInKm : distanceTodayInMiles);
				//Round the distance up to the next whole unit
				maxDistanceToGraph = maxDistanceToGraph + (1 - maxDistanceToGraph%1);
				//Parse percentages
				int[] barPercents = new int[totalDataPoints];
				// A zero scale falls back to the goal in the display unit, so the division below
				// has that goal as its divisor.
				if(maxDistanceToGraph == 0)
					maxDistanceToGraph = isMetric ? distanceGoalInKm : distanceGoalInMiles;
				for(int i=0; i < totalDataPoints; i++){
					// The cast truncates, e.g. 1.25 km on a 2 km scale gives a 62 percent bar.
					barPercents[i] = (int)((hourDistanceSums[i] * 100) / maxDistanceToGraph);
				}

				List<String> labels = getSimpleLabels(startHour, endHour, isMetric);

				//Graph
				mLabeledBarGraph.setupXAxisTicks(totalDataPoints);
				// The last argument is true only when getSimpleLabels returns more than 15 labels.
				mLabeledBarGraph.setupXAxisLabels(startLabel, endLabel, labels, labels.size() > 15);
				mLabeledBarGraph.setBarPercentsAndColor(barPercents, getResources().getColor(R.color.eb_teal));
				mLabeledBarGraph.setupYAxis(maxDistanceToGraph, 5.0F);
			}
		}

	}
}
