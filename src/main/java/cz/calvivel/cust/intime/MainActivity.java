/*
 * Hosts five fragments in one container and switches between them with the action bar tabs and the
 * map and list menu items, showing one at a time through showFragment and the field mVisible.
 * onCreate loads stations, then finds or creates every fragment and hides it, then builds the
 * tabs, and finally shows the saved fragment or the tracking one. The station list and map share
 * the stations tab: the device rotation picks which of them is shown. A station tapped in the list
 * is stored in StationsHolder before the map is shown and zooms to it, and location fixes from the
 * map's overlay are passed on to StationsHolder.
 */
package cz.calvivel.cust.intime;

import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Surface;
import android.view.Window;
import android.view.WindowManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import cz.calvivel.cust.intime.stations.Station;
import cz.calvivel.cust.intime.stations.StationsHolder;

public class MainActivity extends SherlockFragmentActivity implements ActionBar.TabListener,
		ItemClickListener, MyPositionOverlay.LocationChangeListener {

	/**
	 * Bundle key under which the visible fragment's tag is saved and restored.
	 */
	private static final String OPENTAB = "opentab";

	private StationsMapFragment mStationsMapFragment;
	private StationsListFragment mStationsListFragment;
	private TrackFragment mTrackFragment;
	private CalcFragment mCalcFragment;
	private ContactFragment mContactFragment;
	/**
	 * The fragment currently shown; null until the first showFragment call, and read by the menu
	 * code and onSaveInstanceState.
	 */
	private Fragment mVisible = null;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The progress feature must be requested before setContentView; the spinner then starts
		// hidden.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.main);
		setProgressBarIndeterminateVisibility(false);

		loadStations();
		// Fragments are set up before the tabs because onTabSelected calls showFragment with the
		// fields setupFragments fills.
		setupFragments();
		setupActionBar();

		if (savedInstanceState != null && savedInstanceState.containsKey(OPENTAB)) {
			final String tag = savedInstanceState.getString(OPENTAB);
			// If no fragment has the saved tag, findFragmentByTag gives null and showFragment
			// ignores it.
			showFragment(getSupportFragmentManager().findFragmentByTag(tag));
			setTabByTag(tag);

		} else {
			showFragment(mTrackFragment);
		}

		// Stations are shown as a map in landscape and as a list in portrait
		final int rot = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay()
				.getRotation();
		// For example, a restored list with rotation ROTATION_90 is replaced by the map, and a
		// restored map with ROTATION_0 by the list.
		if (mVisible instanceof StationsListFragment
				&& (rot == Surface.ROTATION_90 || rot == Surface.ROTATION_270)) {
			showFragment(mStationsMapFragment);
		}
		if (mVisible instanceof StationsMapFragment
				&& (rot == Surface.ROTATION_0 || rot == Surface.ROTATION_180)) {
			showFragment(mStationsListFragment);
		}


	}

	/**
	 * Selects each tab whose tag equals the given one; a tag no tab carries, such as the map
	 * fragment's, changes nothing.
	 */
	private void setTabByTag(final String tag) {
		final ActionBar ab = getSupportActionBar();
		for (int i = 0; i < ab.getTabCount(); i++) {
			if (ab.getTabAt(i).getTag().equals(tag)) {
				ab.selectTab(ab.getTabAt(i));
			}
		}
	}

	private void loadStations() {
		StationsHolder.loadStations(this);
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		// The saved string is a fragment tag, the same strings the tabs use, so onCreate can pass
		// it to both findFragmentByTag and setTabByTag.
		outState.putString(OPENTAB, mVisible.getTag());
		super.onSaveInstanceState(outState);
	}

	private void setupActionBar() {
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		actionBar.addTab(actionBar.newTab().setText(R.string.trackandtrace)
				.setTag(TrackFragment.TAG).setTabListener(this));
		actionBar.addTab(actionBar.newTab().setText(R.string.calculator).setTag("calcFragment")
				.setTabListener(this));
		actionBar.addTab(actionBar.newTab().setText(R.string.stations)
				.setTag(StationsListFragment.TAG).setTabListener(this));
		actionBar.addTab(actionBar.newTab().setText(R.string.contact).setTag("contactFragment")
				.setTabListener(this));
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			final BitmapDrawable bg = (BitmapDrawable) getResources()
					.getDrawable(R.drawable.bgdarker);
			bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			getSupportActionBar().setBackgroundDrawable(bg);
		}

	}

	/**
	 * After a re-creation the fragment manager still holds the earlier fragments, so each one is
	 * looked up by tag and only created and added when missing; all five are then hidden in one
	 * transaction so showFragment can reveal a single one.
	 */
	private void setupFragments() {
		final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		mStationsMapFragment = (StationsMapFragment) getSupportFragmentManager().findFragmentByTag(
				StationsMapFragment.TAG);

		if (mStationsMapFragment == null) {
			mStationsMapFragment = new StationsMapFragment();
			ft.add(R.id.fragment_container, mStationsMapFragment, StationsMapFragment.TAG);
		}

		ft.hide(mStationsMapFragment);

		mStationsListFragment = (StationsListFragment) getSupportFragmentManager()
				.findFragmentByTag(StationsListFragment.TAG);
		if (mStationsListFragment == null) {
			mStationsListFragment = new StationsListFragment();
			ft.add(R.id.fragment_container, mStationsListFragment, StationsListFragment.TAG);
		}
		// Set whether the fragment was found or created, so the list reports clicks to this
		// activity instance.
		mStationsListFragment.setOnItemClickListener(this);
		ft.hide(mStationsListFragment);

		mTrackFragment = (TrackFragment) getSupportFragmentManager().findFragmentByTag(
				TrackFragment.TAG);
		if (mTrackFragment == null) {
			mTrackFragment = new TrackFragment();
			ft.add(R.id.fragment_container, mTrackFragment, TrackFragment.TAG);
		}
		ft.hide(mTrackFragment);

		mCalcFragment = (CalcFragment) getSupportFragmentManager()
				.findFragmentByTag("calcFragment");
		if (mCalcFragment == null) {
			mCalcFragment = new CalcFragment();
			ft.add(R.id.fragment_container, mCalcFragment, "calcFragment");
		}
		ft.hide(mCalcFragment);

		mContactFragment = (ContactFragment) getSupportFragmentManager().findFragmentByTag(
				"contactFragment");
		if (mContactFragment == null) {
			mContactFragment = new ContactFragment();
			ft.add(R.id.fragment_container, mContactFragment, "contactFragment");
		}
		ft.hide(mContactFragment);

		ft.commit();
	}

	/**
	 * Null is ignored. The previous fragment is hidden and the new one shown with fades in one
	 * transaction; showing the map also zooms it, and the menu is invalidated so
	 * onPrepareOptionsMenu can swap the map and list items.
	 */
	private void showFragment(final Fragment fragmentIn) {
		if (fragmentIn != null) {
			final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
			if (mVisible != null) {
				ft.hide(mVisible);
			}
			ft.show(fragmentIn).commit();
			mVisible = fragmentIn;
			if (mVisible instanceof StationsMapFragment) {
				((StationsMapFragment) mVisible).zoomToStation();
			}
			invalidateOptionsMenu();
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		// The list shows the map item, the map shows the list item, and every other fragment hides
		// both.
		if (mVisible instanceof StationsListFragment) {
			menu.findItem(R.id.ic_list).setVisible(false);
			menu.findItem(R.id.ic_map).setVisible(true);
		} else if (mVisible instanceof StationsMapFragment) {
			menu.findItem(R.id.ic_list).setVisible(true);
			menu.findItem(R.id.ic_map).setVisible(false);
		} else {
			menu.findItem(R.id.ic_list).setVisible(false);
			menu.findItem(R.id.ic_map).setVisible(false);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getSupportMenuInflater().inflate(R.menu.stations_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case R.id.ic_map:
				showFragment(mStationsMapFragment);
				return true;
			case R.id.ic_list:
				showFragment(mStationsListFragment);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onTabReselected(final ActionBar.Tab tab, final FragmentTransaction ft) {
	}

	@Override
	public void onTabSelected(final ActionBar.Tab tab, final FragmentTransaction ft) {
		// Tab tags are matched against the strings set in setupActionBar; a tag matching none
		// leaves the view unchanged.
		if (tab.getTag().equals(StationsListFragment.TAG)) {
			showFragment(mStationsListFragment);
		} else if (tab.getTag().equals(TrackFragment.TAG)) {
			showFragment(mTrackFragment);
		} else if (tab.getTag().equals("calcFragment")) {
			showFragment(mCalcFragment);
		} else if (tab.getTag().equals("contactFragment")) {
			showFragment(mContactFragment);
		}
	}

	@Override
	public void onTabUnselected(final ActionBar.Tab tab, final FragmentTransaction ft) {
	}

	@Override
	public void onLocationChanged(final Location location) {
		StationsHolder.setLocation(location);
	}

	@Override
	public void onStationClicked(final Station station) {
		// The choice is stored before showFragment so the map's zoomToStation picks it up.
		StationsHolder.setSelectedStation(station);
		showFragment(mStationsMapFragment);
	}
}
