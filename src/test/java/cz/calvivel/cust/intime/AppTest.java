/*
 * Base for the app's Robolectric tests: each test starts ParcelServer, resets StationsHolder's
 * static state, builds MainActivity through its full setup and destroys it afterwards. Queued
 * AsyncTasks run only in runTasks. selectTab, recreate, progressShown and optionsMenu give the
 * subclasses the steps and checks they share.
 */
package cz.calvivel.cust.intime;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;

import cz.calvivel.cust.intime.stations.StationsHolder;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.ParcelServer;

/**
 * Starts the stand-in servers and MainActivity as its host does. The app's AsyncTasks wait in
 * tasks until runTasks, so a test sees the app while it loads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Filled by the executor override in startApp, in the order execute is called.
	 */
	final List<Runnable> tasks = new ArrayList<Runnable>();
	ActivityController<MainActivity> controller;
	MainActivity activity;

	@Before
	public void startApp() throws Exception {
		ParcelServer.start();
		// Set before the activity is built so the loads it starts during setup are queued too.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		// StationsHolder's fields are static and outlive a single test, so they are reset before
		// each start.
		StationsHolder.stations.clear();
		StationsHolder.setLocation(null);
		StationsHolder.setSelectedStation(null);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void stopApp() {
		controller.pause().stop().destroy();
	}

	/** Runs the waiting background tasks, then what they hand to the main thread. */
	void runTasks() {
		// The loop rechecks the list, so tasks queued while others run are picked up too, in
		// first-in, first-out order.
		while (!tasks.isEmpty()) {
			tasks.remove(0).run();
		}
		// Idling the main looper delivers the onPostExecute calls that the finished tasks posted.
		shadowOf(getMainLooper()).idle();
	}

	void recreate() {
		activity = controller.recreate().get();
		// Runs whatever the recreated activity queued, so it is fully loaded when recreate
		// returns.
		runTasks();
	}

	void selectTab(final int index) {
		final ActionBar actionBar = activity.getSupportActionBar();
		actionBar.selectTab(actionBar.getTabAt(index));
		// Idling lets the fragment transactions started by the tab change take effect before the
		// test checks them.
		shadowOf(getMainLooper()).idle();
	}

	Fragment fragment(final String tag) {
		return activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	boolean shown(final int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static String text(final View parent, final int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	boolean progressShown() {
		// The indeterminate progress indicator has the platform id "progress_circular" inside the
		// window's decor view.
		final int id = activity.getResources().getIdentifier("progress_circular", "id", "android");
		return activity.getWindow().getDecorView().findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The options menu as the host builds it anew after invalidateOptionsMenu. */
	RoboMenu optionsMenu() {
		final RoboMenu menu = new RoboMenu(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		return menu;
	}
}
