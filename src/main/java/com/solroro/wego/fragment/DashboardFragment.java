/*
 * Shows a swipeable pager of DashboardDayView pages that ends at today. A header shows the
 * selected day's weekday and date, the user's name, device and profile image, and arrows that step
 * one day at a time. The page count is the larger of today's day of year and MIN_PAGES. The last
 * position is today, and each earlier position is one more day back. The Adapter builds pages on
 * demand and keeps the live ones in mDashboardDayViewMap, which onPageSelected uses to tell each
 * page whether it is selected. Local sync broadcasts post this Runnable with a one-second delay,
 * and run then refreshes the current page.
 */
package com.solroro.wego.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solroro.wego.R;
import com.solroro.wego.constants.IntentConstants;
import com.solroro.wego.constants.SyncBroadcastConstants;
import com.solroro.wego.manager.UserManager;
import com.solroro.wego.util.DateUtil;
import com.solroro.wego.util.DeviceUtil;
import com.solroro.wego.util.ImageUtil;
import com.solroro.wego.view.DashboardDayView;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DashboardFragment extends Fragment
    implements ViewPager.OnPageChangeListener, View.OnClickListener, IntentConstants, SyncBroadcastConstants, Runnable {
  private static final String TAG = DashboardFragment.class.getSimpleName();

  /**
   * Lower bound on the page count. Early in the year it reaches into the previous year: on day 10
   * there are still 60 pages, and page 0 is 59 days before today.
   */
  private static final int MIN_PAGES = 60; // We'll keep 2 months of pages

  /**
   * Set once in onCreateView. getCount, goToToday, updateArrowButtons and getCalendarForPosition
   * all read it, so they agree on which position is today.
   */
  private int mPageCount;
  /**
   * Last position passed to onPageSelected, and 0 until the first selection. instantiateItem
   * refreshes a newly built page only when its position equals this.
   */
  private int mSelectedPage;
  /**
   * Created in onCreateView, so posted refreshes run on that thread. onDestroyView removes any
   * that are still pending.
   */
  private Handler mHandler;

  @InjectView(R.id.viewPager) ViewPager mViewPager;
  @InjectView(R.id.profileImage) ImageView mProfileImage;
  @InjectView(R.id.nameText) TextView mNameText;
  @InjectView(R.id.deviceNameText) TextView mDeviceNameText;
  @InjectView(R.id.dayText) TextView mDayText;
  @InjectView(R.id.dateText) TextView mDateText;
  @InjectView(R.id.dateLayout) View mDateLayout;
  @InjectView(R.id.leftArrowButton) ImageButton mLeftArrowButton;
  @InjectView(R.id.rightArrowButton) ImageButton mRightArrowButton;

  private Adapter mAdapter;

  /**
   * Live pages keyed by position. instantiateItem adds entries and destroyItem removes them, so
   * the map holds only pages the pager currently keeps.
   */
  private Map<Integer, DashboardDayView> mDashboardDayViewMap =
      new HashMap<Integer, DashboardDayView>();

  private BroadcastReceiver mSyncBroadcastReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      int syncState =
          intent.getIntExtra(EXTRA_SYNC_STATUS, -1);
      switch (syncState) {
        // Only a completed sync schedules a refresh. Other values, including -1 when the extra is
        // absent, are ignored.
        case SYNC_STATE_COMPLETE:
          // Post a runnable for a delayed refresh
          mHandler.postDelayed(DashboardFragment.this, 1000);
          break;
      }
    }
  };

  private BroadcastReceiver mUaSyncBroadcastReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      int syncType = intent.getIntExtra(EXTRA_UA_SYNC_TYPE, -1);
      switch (syncType) {
        // Only a finished download schedules a refresh. Other values, including -1 when the extra
        // is absent, are ignored.
        case UA_SYNC_DATA_DOWNLOADED:
          // Post a runnable for a delayed refresh
          mHandler.postDelayed(DashboardFragment.this, 1000);
          break;
      }
    }
  };

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
    ButterKnife.inject(this, view);

    int dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    mHandler = new Handler();
    // Example: on day 200 the pager has 200 pages, and position 0 maps back 199 days to day 1 of
    // the year.
    mPageCount = Math.max(dayOfYear, MIN_PAGES);
    mAdapter = new Adapter();
    // The listener is attached before goToToday, so the initial jump to the last page reaches
    // onPageSelected and fills in the date header and arrows.
    mViewPager.setOnPageChangeListener(this);
    mViewPager.setAdapter(mAdapter);
    mDateLayout.setOnClickListener(this);
    mLeftArrowButton.setOnClickListener(this);
    mRightArrowButton.setOnClickListener(this);

    goToToday();

    return view;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();

    // The receivers and any pending refresh are dropped before the views are reset, because both
    // reach the pages and views of this view hierarchy.
    unregisterBroadcastReceivers();
    mHandler.removeCallbacks(this);
    ButterKnife.reset(this);
  }

  @Override public void onResume() {
    super.onResume();

    populateUserInfo();
    registerBroadcastReceivers();
  }

  private void registerBroadcastReceivers() {
    // The receivers stay registered while paused, so a sync finished on another screen still
    // refreshes the page. An earlier resume's registration is dropped first, so each runs once.
    unregisterBroadcastReceivers();
    IntentFilter syncStateFilter = new IntentFilter(ACTION_SYNC_STATE);
    IntentFilter uaSyncTypeFilter = new IntentFilter(ACTION_UA_SYNC);
    LocalBroadcastManager localBroadcastManager =
        LocalBroadcastManager.getInstance(getActivity());
    localBroadcastManager.registerReceiver(mSyncBroadcastReceiver, syncStateFilter);
    localBroadcastManager.registerReceiver(mUaSyncBroadcastReceiver, uaSyncTypeFilter);
  }

  private void unregisterBroadcastReceivers() {
    LocalBroadcastManager localBroadcastManager =
        LocalBroadcastManager.getInstance(getActivity());
    localBroadcastManager.unregisterReceiver(mSyncBroadcastReceiver);
    localBroadcastManager.unregisterReceiver(mUaSyncBroadcastReceiver);
  }

  /**
   * Runs on every resume, so changes to the stored user show when the fragment comes back.
   */
  private void populateUserInfo() {
    UserManager userManager = new UserManager(getActivity());
    mNameText.setText(userManager.getFirstName());
    mDeviceNameText.setText(DeviceUtil.getDeviceName(userManager.getSelectedDevice()));
    ImageUtil.setImageOnImageView(mProfileImage, userManager.getProfileImagePath());
  }

  private void populateDate(Date date) {
    mDayText.setText(DateUtil.formatDayOfWeek(date));
    mDateText.setText(DateUtil.formatMonthDay(date));
  }

  /**
   * Scroll to today's date.
   */
  private void goToToday() {
    // Position mPageCount - 1 gives an offset of zero days in getCalendarForPosition.
    mViewPager.setCurrentItem(mPageCount - 1);
  }

  private void refreshCurrentPage() {
    refreshPage(mViewPager.getCurrentItem());
  }

  /**
   * A position with no live page has no map entry and is skipped. Such a page is refreshed only
   * when it is built as the selected page.
   */
  private void refreshPage(int position) {
    DashboardDayView dayView = mDashboardDayViewMap.get(position);
    if (dayView != null) {
      dayView.refresh();
    }
  }

  private void selectPage(int position) {
    DashboardDayView dayView = mDashboardDayViewMap.get(position);
    if (dayView != null) {
      dayView.onPageSelected();
    }
  }

  /**
   * Calls onPageDeselected on every live page except the selected one, including pages that were
   * already deselected.
   */
  private void deselectPages(int selected) {
    Set<Integer> keys = mDashboardDayViewMap.keySet();
    for (Integer key : keys) {
      // The Integer key is unboxed here, so this compares values, not references.
      if (key != selected) {
        DashboardDayView dayView = mDashboardDayViewMap.get(key);
        dayView.onPageDeselected();
      }
    }
  }

  /**
   * Hides the left arrow on the first page and the right arrow on today's page, so the arrows
   * can't step past either end of 0..mPageCount-1.
   */
  private void updateArrowButtons() {
    int currentItem = mViewPager.getCurrentItem();
    mLeftArrowButton.setVisibility(currentItem == 0 ? View.GONE : View.VISIBLE);
    mRightArrowButton.setVisibility(
        currentItem == (mPageCount - 1) ? View.GONE : View.VISIBLE);
  }

  private Calendar getCalendarForPosition(int position) {
    // The current day lives on the last page of the viewpager, so every
    // position before it is one day before the last entry in the viewpager.
    Calendar calendar = Calendar.getInstance();
    // Example: with 60 pages, position 59 adds 0 days, and position 57 adds -2, which is two days
    // before today. The time of day stays the current time.
    calendar.add(Calendar.DAY_OF_YEAR, -(mPageCount - (position + 1)));
    return calendar;
  }

  @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  /**
   * Updates the header and arrows first, then marks the new page selected and all other live pages
   * deselected.
   */
  @Override public void onPageSelected(int position) {
    mSelectedPage = position;
    Calendar calendar = getCalendarForPosition(position);

    populateDate(calendar.getTime());
    updateArrowButtons();
    selectPage(position);
    deselectPages(position);
  }

  @Override public void onPageScrollStateChanged(int state) {

  }

  /**
   * Arrow clicks animate one page in either direction. A click on the date header jumps back to
   * today.
   */
  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.dateLayout:
        goToToday();
        break;
      case R.id.leftArrowButton:
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1, true);
        break;
      case R.id.rightArrowButton:
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
        break;
    }
  }

  /**
   * Posted by both broadcast receivers. If the current page has no live view, nothing happens.
   */
  @Override public void run() {
    refreshCurrentPage();
  }

  /**
   * PagerAdapter which creates and cleans up DashboardDayView objects.
   */
  private class Adapter extends PagerAdapter {

    @Override public int getCount() {
      return mPageCount;
    }

    /**
     * instantiateItem returns the page view itself as its key object, so an identity check is
     * enough.
     */
    @Override public boolean isViewFromObject(View view, Object o) {
      return view == o;
    }

    @Override public void finishUpdate(ViewGroup container) {
      super.finishUpdate(container);
    }

    /**
     * Builds the page, adds it to the pager, sets its day from the same position-to-date rule the
     * header uses, then records it in the map so selection and refresh can reach it.
     */
    @Override public Object instantiateItem(ViewGroup container, int position) {
      Calendar calendar = getCalendarForPosition(position);
      DashboardDayView dashboardDayView =
          new DashboardDayView(DashboardFragment.this.getActivity());

      container.addView(dashboardDayView);
      dashboardDayView.setTime(calendar.getTimeInMillis());

      // Only the page matching the last selection is refreshed on creation. Other pages are not
      // refreshed here.
      if (mSelectedPage == position) {
        dashboardDayView.refresh();
      }

      mDashboardDayViewMap.put(position, dashboardDayView);
      return dashboardDayView;
    }

    /**
     * Removing the map entry first keeps refresh and select calls from reaching a view the pager
     * has dropped.
     */
    @Override public void destroyItem(ViewGroup container, int position, Object object) {
      mDashboardDayViewMap.remove(position);
      container.removeView((View) object);
    }
  }
}
