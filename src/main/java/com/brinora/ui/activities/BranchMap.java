/*
 * Shows a list of branches on a map and lets the user step through them with previous and next
 * arrows. The list and the starting index arrive as intent extras. onMapReady drops a marker for
 * every branch, centres on the starting branch and zooms in. Each arrow tap moves locPos by one,
 * pans the camera, adds a marker with its info window open, and updates the arrows and the
 * locality and address text through SetMarkerText. locPos is the shared cursor that all of these
 * read.
 */
package com.brinora.ui.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.brinora.R;
import com.brinora.data.parser.BranchList;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public class BranchMap extends BaseScreenActivity implements OnMapReadyCallback {

	private GoogleMap mGoogleMap;
	/**
	 * Holds the options of the last marker drawn; each drawMarker call replaces it.
	 */
	private MarkerOptions markerOptions = null;
	/**
	 * Branches in the order the arrows step through them; latitude and longitude are strings
	 * parsed with Double.parseDouble.
	 */
	private ArrayList<BranchList> branchArrayList = null;
	private ImageView ivPrev, ivNext;
	private TextView tvLocality, tvAddress;
	/**
	 * Index of the branch in focus; the arrows move it by one and never past either end of the
	 * list.
	 */
	private int locPos = 0;

	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.fragment_branch_map);

			Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);

			Bundle extras = getIntent().getExtras();

			branchArrayList = (ArrayList<BranchList>) extras.getSerializable("BranchArrayList");
			// With no BranchPos extra the map starts on the first branch.
			locPos = extras.getInt("BranchPos", 0);

			Typeface tfM = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Light.otf");

			ivPrev = (ImageView) findViewById(R.id.ivPrev);
			ivNext = (ImageView) findViewById(R.id.ivNext);
			tvLocality = (TextView) findViewById(R.id.tvLocality);
			tvAddress = (TextView) findViewById(R.id.tvAddress);

			// Locality is shown in bold and the address in the regular weight of the same font.
			tvLocality.setTypeface(tfM, Typeface.BOLD);
			tvAddress.setTypeface(tfM);

			SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map);
			// mGoogleMap is only assigned in onMapReady; the arrow handlers below wait for it.
			if (mapFragment != null) {
				// Deliver the map callback now if the map exists, otherwise queue it
				mapFragment.getMapAsync(this);
			}

			ivPrev.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					// Stops at the first branch; ivNext's handler stops at the last. An empty list
					// also returns there, since size-1 is -1. Taps before the map is ready do nothing.
					if (locPos == 0 || mGoogleMap == null)
						return;

					// Steps back one branch, e.g. from 2 to 1, then pans there and marks it.
					locPos = locPos - 1;
					final LatLng location = new LatLng(
							Double.parseDouble(branchArrayList.get(locPos)
									.getLatitude()),
							Double.parseDouble(branchArrayList.get(locPos)
									.getLongitude()));

					mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(location));
					drawMarker(
							location,
							branchArrayList.get(locPos).getLocality() + ", "
									+ branchArrayList.get(locPos).getCity());

					SetMarkerText(tvLocality, tvAddress, ivPrev, ivNext);
				}
			});

			ivNext.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					// Stops at the last branch: with 3 branches, locPos 2 returns here, since 2 >=
					// 3 - 1.
					if (locPos >= branchArrayList.size() - 1 || mGoogleMap == null)
						return;

					// Steps forward one branch; the marker added for it stays on the map alongside
					// the earlier ones.
					locPos = locPos + 1;
					final LatLng location = new LatLng(
							Double.parseDouble(branchArrayList.get(locPos)
									.getLatitude()),
							Double.parseDouble(branchArrayList.get(locPos)
									.getLongitude()));

					mGoogleMap.animateCamera(CameraUpdateFactory
							.newLatLng(location));
					drawMarker(
							location,
							branchArrayList.get(locPos).getLocality() + ", "
									+ branchArrayList.get(locPos).getCity());

					SetMarkerText(tvLocality, tvAddress, ivPrev, ivNext);
				}
			});
		} catch (Exception e) {
			e.getMessage();
		}
	}

	/**
	 * Arrow visibility follows locPos. With 3 branches, 0 hides prev, 1 shows both, 2 hides next.
	 * With 1 branch, both end hidden.
	 */
	private void SetMarkerText(TextView tvLocality, TextView tvAddress,
			ImageView ivPrev, ImageView ivNext) {
		try {
			if (locPos == 0) {
				ivPrev.setVisibility(View.INVISIBLE);
				ivNext.setVisibility(View.VISIBLE);
			}

			if (locPos < branchArrayList.size() - 1 && locPos != 0) {
				ivNext.setVisibility(View.VISIBLE);
				ivPrev.setVisibility(View.VISIBLE);
			}

			if (locPos == branchArrayList.size() - 1) {
				ivNext.setVisibility(View.INVISIBLE);
				// A single branch matches both the first and the last case; this keeps prev hidden
				// instead of showing it.
				ivPrev.setVisibility(locPos == 0 ? View.INVISIBLE : View.VISIBLE);
			}

			// Text always follows locPos, whatever the arrow branches above decided.
			tvLocality.setText(branchArrayList.get(locPos).getLocality());
			tvAddress.setText(branchArrayList.get(locPos).getAddress());
		} catch (Exception e) {
			e.getMessage();
		}
	}

	private void drawMarker(LatLng point, String address) {
		try {

			// Default pin, titled with the text the caller passes in.
			markerOptions = new MarkerOptions().position(point).title(address)
					.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.defaultMarker());

			com.google.android.gms.maps.model.Marker marker = mGoogleMap
					.addMarker(markerOptions);

			// Opens the new marker's title above it.
			marker.showInfoWindow();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.branch_location));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		mGoogleMap = googleMap;

		// Every branch gets a marker, titled with its locality and city joined by a comma and a
		// space.
		for (int i = 0; i < branchArrayList.size(); i++) {
			final LatLng location = new LatLng(
					Double.parseDouble(branchArrayList.get(i).getLatitude()),
					Double.parseDouble(branchArrayList.get(i).getLongitude()));

			drawMarker(
					location,
					branchArrayList.get(i).getLocality() + ", "
							+ branchArrayList.get(i).getCity());
		}

		// The starting branch gets a second marker on top of its first, and showInfoWindow is
		// called on this one last.
		final LatLng location = new LatLng(Double.parseDouble(
				branchArrayList.get(locPos).getLatitude()), Double
				.parseDouble(branchArrayList.get(locPos).getLongitude()));

		// moveCamera jumps without animation, so the map opens on the starting branch and then
		// zooms in one step.
		mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(location));
		drawMarker(location,
				branchArrayList.get(locPos).getLocality() + ", "
						+ branchArrayList.get(locPos).getCity());

		mGoogleMap.animateCamera(CameraUpdateFactory.zoomIn());
		// Sets the arrows and text for the starting branch; until this runs, the arrows keep their
		// layout visibility.
		SetMarkerText(tvLocality, tvAddress, ivPrev, ivNext);
	}
}
