/*
 * Checks MainActivity's tabs and screens: four titled tabs with the track screen shown first, and
 * the contact screen's links. It also checks the map and list menu toggle on the stations tab, and
 * what survives recreation, including how the display rotation picks the map or the list.
 */
package cz.calvivel.cust.intime;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Surface;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;

import cz.calvivel.cust.intime.stations.StationsHolder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDisplay;

public class MainActivityTest extends AppTest {

	/**
	 * Every screen fragment except the track one; each must be hidden at start.
	 */
	private static final String[] OTHER_SCREENS = { "calcFragment", StationsListFragment.TAG,
			StationsMapFragment.TAG, "contactFragment" };

	@Test
	public void startShowsFourTabsAndTheTrackScreenWhileStationsLoad() {
		final ActionBar actionBar = activity.getSupportActionBar();
		final int[] titles = { R.string.trackandtrace, R.string.calculator, R.string.stations,
				R.string.contact };
		assertEquals(4, actionBar.getTabCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(activity.getString(titles[i]), actionBar.getTabAt(i).getText());
		}
		assertFalse(fragment("trackFragment").isHidden());
		for (final String tag : OTHER_SCREENS) {
			assertTrue(tag, fragment(tag).isHidden());
		}

		// The station load is queued but not yet run, so the progress indicator is still on.
		assertTrue(progressShown());
		runTasks();
		assertFalse(progressShown());
		// Running the queued load fills StationsHolder with the four stations ParcelServer
		// returns.
		assertEquals(4, StationsHolder.stations.size());
	}

	@Test
	public void contactTabShowsAddressPhoneMailAndWebAsLinks() {
		selectTab(3);
		assertFalse(fragment("contactFragment").isHidden());
		assertTrue(fragment("trackFragment").isHidden());
		int links = 0;
		for (final TextView text : texts((ViewGroup) fragment("contactFragment").getView())) {
			// getUrls gives the link spans of each text view; the three counted are the phone, the
			// e-mail and the web address.
			links += text.getUrls().length;
		}
		assertEquals(3, links);
	}

	@Test
	public void menuOffersMapOnTheListAndListOnTheMapOnly() {
		// On the track tab the menu offers neither item; the stations tab opens on the list, so
		// only the map item is offered there.
		assertToggle(false, false);
		selectTab(2);
		assertToggle(true, false);

		// A fresh menu is built for each lookup, because after every toggle the host rebuilds the
		// menu.
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, optionsMenu().findItem(R.id.ic_map));
		shadowOf(getMainLooper()).idle();
		assertFalse(fragment(StationsMapFragment.TAG).isHidden());
		assertTrue(fragment(StationsListFragment.TAG).isHidden());
		assertToggle(false, true);

		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, optionsMenu().findItem(R.id.ic_list));
		shadowOf(getMainLooper()).idle();
		assertFalse(fragment(StationsListFragment.TAG).isHidden());
		assertTrue(fragment(StationsMapFragment.TAG).isHidden());

		// Leaving the stations tab hides both items again.
		selectTab(1);
		assertToggle(false, false);
	}

	@Test
	public void recreationKeepsScreenAndTabAndShowsStationsByRotation() {
		runTasks();
		selectTab(1);
		// The selected tab and the shown screen must survive recreation.
		recreate();
		assertEquals(1, activity.getSupportActionBar().getSelectedNavigationIndex());
		assertFalse(fragment("calcFragment").isHidden());
		assertTrue(fragment("trackFragment").isHidden());

		selectTab(2);
		// The rotation is set before recreating; after a quarter turn the stations tab comes back
		// on the map.
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		recreate();
		assertEquals(2, activity.getSupportActionBar().getSelectedNavigationIndex());
		assertFalse(fragment(StationsMapFragment.TAG).isHidden());
		assertTrue(fragment(StationsListFragment.TAG).isHidden());

		// After a half turn the list is shown again instead of the map.
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_180);
		recreate();
		assertFalse(fragment(StationsListFragment.TAG).isHidden());
		assertTrue(fragment(StationsMapFragment.TAG).isHidden());
	}

	private void assertToggle(final boolean map, final boolean list) {
		final RoboMenu menu = optionsMenu();
		assertEquals(map, menu.findItem(R.id.ic_map).isVisible());
		assertEquals(list, menu.findItem(R.id.ic_list).isVisible());
	}

	/** The text views inside group, at any depth. */
	private static List<TextView> texts(final ViewGroup group) {
		final List<TextView> texts = new ArrayList<TextView>();
		for (int i = 0; i < group.getChildCount(); i++) {
			// Checked before ViewGroup; a Button is also a TextView and is collected, so its links
			// would count too.
			if (group.getChildAt(i) instanceof TextView) {
				texts.add((TextView) group.getChildAt(i));
			} else if (group.getChildAt(i) instanceof ViewGroup) {
				texts.addAll(texts((ViewGroup) group.getChildAt(i)));
			}
		}
		return texts;
	}
}
