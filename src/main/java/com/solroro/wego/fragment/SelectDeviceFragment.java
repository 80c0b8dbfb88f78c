/*
 * Lets the user pick a device from a list built from DeviceUtil, then moves on to login. Each row
 * position maps to a device id through DeviceUtil.deviceIdForPosition. The adapter uses that
 * mapping to draw a row, and onItemClick uses the same mapping to store the choice in UserManager,
 * so the stored id matches the row that was tapped. The click then casts the host to LoginActivity
 * and asks it to show ChooseLoginFragment. Rows reuse a ViewHolder kept in each recycled view's
 * tag.
 */
package com.solroro.wego.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solroro.wego.R;
import com.solroro.wego.activity.LoginActivity;
import com.solroro.wego.constants.DeviceConstants;
import com.solroro.wego.manager.UserManager;
import com.solroro.wego.util.DeviceUtil;

public class SelectDeviceFragment extends Fragment implements AdapterView.OnItemClickListener, DeviceConstants {
	
	@InjectView(R.id.deviceList)
	ListView mDeviceList;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_device_select, container, false);
		
		ButterKnife.inject(this, view);
		
		mDeviceList.setOnItemClickListener(this);
		mDeviceList.setAdapter(new Adapter());
		
		return view;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.reset(this);
	}
	
	//
	// AdapterView.OnItemClickListener
	//
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Uses the same position-to-id mapping as getView, so the stored device is the one drawn
		// in the tapped row.
		final int deviceId = DeviceUtil.deviceIdForPosition(position);
		
		final UserManager userManager = new UserManager(getActivity());
		userManager.setSelectedDevice(deviceId);
		
		// The cast requires the fragment to be hosted by LoginActivity; any other host throws
		// ClassCastException here.
		final LoginActivity loginActivity = (LoginActivity)getActivity();
		loginActivity.showFragment(ChooseLoginFragment.class.getName(), true);
	}
	
	//
	// Adapter
	//
	
	class Adapter extends BaseAdapter {
		
		/**
		 * getActivity is read when the adapter is built, which happens in onCreateView while the
		 * fragment is attached.
		 */
		private LayoutInflater inflater = LayoutInflater.from(getActivity());
		
		public Adapter() {
			
		}
		
		@Override
		public int getCount() {
			// Positions run from 0 to this count minus one, and each one is mapped to a device id.
			return DeviceUtil.getDeviceCount();
		}
		
		@Override
		public Object getItem(int position) {
			// Rows are identified by position only; no item object is exposed.
			return null;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			final ViewHolder holder;
			// A null view means a new row, so a holder is created and stored in the tag. Otherwise
			// the recycled row's holder is reused.
			if (view == null) {
				view = inflater.inflate(R.layout.list_cell_device, parent, false);
				holder = new ViewHolder(view);
				view.setTag(holder);
			}
			else {
				holder = (ViewHolder)view.getTag();
			}
			
			final int deviceId = DeviceUtil.deviceIdForPosition(position);
			
			//alternate left and right device images
			if (position % 2 == 0) {
				holder.rightDeviceImage.setVisibility(View.GONE);
				holder.leftDeviceImage.setVisibility(View.VISIBLE);
				holder.leftDeviceImage.setImageResource(DeviceUtil.getDeviceImageResource(deviceId));
			}
			else {
				holder.leftDeviceImage.setVisibility(View.GONE);
				holder.rightDeviceImage.setVisibility(View.VISIBLE);
				holder.rightDeviceImage.setImageResource(DeviceUtil.getDeviceImageResource(deviceId));
			}
			
			holder.newText.setVisibility(DeviceUtil.isNewDevice(deviceId) ? View.VISIBLE: View.GONE);
			holder.deviceName.setText(DeviceUtil.getDeviceName(deviceId));
			holder.deviceDescription.setText(DeviceUtil.getDeviceDescription(deviceId));
			
			final int[] featureIcons = DeviceUtil.getDeviceFeatureIcons(deviceId);
			// Fills each icon slot in the row. Slots beyond the device's icons get resource 0,
			// which clears any image left over from a recycled row. Icons beyond the number of
			// slots are not shown.
			for (int i = 0; i < holder.featureImages.length; i++) {
				final int image;
				if (i < featureIcons.length) {
					image = featureIcons[i];
				}
				else {
					image = 0;
				}
				
				holder.featureImages[i].setImageResource(image);
			}
			
			return view;
		}
		
		class ViewHolder {
			
			@InjectView(R.id.leftDeviceImage)
			ImageView leftDeviceImage;
			
			@InjectView(R.id.rightDeviceImage)
			ImageView rightDeviceImage;
			
			@InjectView(R.id.deviceName)
			TextView deviceName;
			
			@InjectView(R.id.deviceDescription)
			TextView deviceDescription;
			
			@InjectView(R.id.featureIconLayout)
			ViewGroup featureIconLayout;
			
			@InjectView(R.id.newText)
			View newText;
			
			ImageView[] featureImages;
			
			public ViewHolder(View view) {
				ButterKnife.inject(this, view);
				
				// The number of feature slots equals the number of children in featureIconLayout.
				// Each child must be an ImageView or the cast below throws.
				final int count = featureIconLayout.getChildCount();
				
				featureImages = new ImageView[count];
				
				for (int i = 0; i < count; i++) {
					featureImages[i] = (ImageView)featureIconLayout.getChildAt(i);
				}
			}
		}
	}
}
