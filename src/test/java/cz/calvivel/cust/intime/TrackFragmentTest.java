/*
 * Checks the tracking screen against ParcelServer's orders. It covers the fields of a found result
 * and which rows it shows, the keyboard search action, and fields kept across a new start and
 * emptied by their clear icons. It also covers the messages for a blank order number, server
 * errors and no server, expanding and collapsing the sender and receiver, and the history and
 * options dialogs, also after recreation.
 */
package cz.calvivel.cust.intime;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.ParcelServer;

public class TrackFragmentTest extends AppTest {

	@Before
	public void loaded() {
		// Runs the station load queued at start, so the tasks list holds only what each test
		// starts.
		runTasks();
	}

	@Test
	public void findShowsTheOrdersResult() throws Exception {
		// The spaces around the order number are accepted, as the found result shows.
		track(" 1002 ", "");
		assertTrue(progressShown());
		runTasks();
		assertFalse(progressShown());

		assertTrue(shown(R.id.cResultArea));
		assertEquals("Delivered", text(R.id.cStatusText));
		// The date is expected in the device's default DateFormat, converted from the server's
		// "yyyy-MM-dd HH:mm:ss" form, so the check holds under any locale.
		assertEquals(DateFormat.getInstance().format(
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-12-11 10:50:00")),
				text(R.id.cDateText));
		assertEquals("Petr Receiver", text(R.id.cReceivedText));
		assertTrue(shown(R.id.cCashOnDeliveryRow));
		assertEquals("1250 CZK", text(R.id.cPriceText));
		assertEquals("7 Kg", text(R.id.cWeightText));
		assertEquals("2", text(R.id.cNOfPackagesText));
		assertFalse(shown(R.id.cDeliveryFrameRow));
		assertFalse(shown(R.id.cDeliveryContactRow));
		// no reference number sent, so none came back
		assertFalse(shown(R.id.cExpandButton));
	}

	@Test
	public void searchActionFindsACourierOrderWithDeliveryFrameAndContact() {
		((TextView) activity.findViewById(R.id.cOrderNumberEdit)).setText("1001");
		((TextView) activity.findViewById(R.id.cRefNumberEdit)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		runTasks();

		assertTrue(shown(R.id.cDeliveryFrameRow));
		assertEquals("13:00 - 15:00", text(R.id.cDeliveryFrameText));
		assertTrue(shown(R.id.cDeliveryContactRow));
		assertEquals("+420 555 100 200", text(R.id.cDeliveryContact));
		assertFalse(shown(R.id.cCashOnDeliveryRow));
	}

	@Test
	public void fieldsAreRestoredAtTheNextStartAndClearIconsEmptyThem() throws Exception {
		track(" 1003 ", " REF1003 ");
		runTasks();
		// stopApp and startApp give a brand-new activity, so the fields come back from what the
		// app kept, and they come back trimmed.
		stopApp();
		startApp();
		runTasks();

		assertEquals("1003", text(R.id.cOrderNumberEdit));
		assertEquals("REF1003", text(R.id.cRefNumberEdit));
		activity.findViewById(R.id.cClearOrderNumber).performClick();
		activity.findViewById(R.id.cClearRefNumber).performClick();
		assertEquals("", text(R.id.cOrderNumberEdit));
		assertEquals("", text(R.id.cRefNumberEdit));
	}

	@Test
	public void emptyOrderNumberIsNotSentAndServerErrorsShowTheirMessageAndStopTheProgress() {
		track("  ", "REF1002");
		// A blank order number queues no task; the alert toast is shown instead.
		assertTrue(tasks.isEmpty());
		assertEquals(activity.getString(R.string.fill_order_number_alert), ShadowToast.getTextOfLatestToast());

		track("999", "");
		runTasks();
		// A server error with a message shows that message as a toast and no result.
		assertEquals("Order not found", ShadowToast.getTextOfLatestToast());
		assertFalse(shown(R.id.cResultArea));

		// an error status without a message
		track("A1", "");
		runTasks();
		// Even without a message the progress stops and the result area stays hidden.
		assertFalse(progressShown());
		assertFalse(shown(R.id.cResultArea));
	}

	@Test
	public void noServerShowsConnectionError() {
		// With the server stopped the connection fails, which shows connection_error and no
		// result.
		ParcelServer.stop();
		track("1002", "");
		runTasks();
		assertEquals(activity.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
		assertFalse(progressShown());
		assertFalse(shown(R.id.cResultArea));
	}

	@Test
	public void expandShowsSenderAndReceiverAndCollapseHidesThem() {
		track("1002", "REF1002");
		runTasks();
		assertTrue(shown(R.id.cExpandButton));
		assertFalse(shown(R.id.cExpandArea));

		activity.findViewById(R.id.cExpandButton).performClick();
		assertTrue(shown(R.id.cExpandArea));
		assertFalse(shown(R.id.cExpandButton));
		// The sender and receiver addresses are shown one part per line, joined with newlines.
		assertEquals("Shop Example\nWarehouse\nDepot Lane 1\n190 00 Prague\nCZ", text(R.id.cSenderText));
		assertEquals("Petr Receiver\nMain Square 3\n370 01 Budweis\nCZ", text(R.id.cReceiverText));

		activity.findViewById(R.id.cCollapseButton).performClick();
		assertFalse(shown(R.id.cExpandArea));
		// Collapsing hides the collapse button as well and brings the expand button back.
		assertFalse(shown(R.id.cCollapseButton));
		assertTrue(shown(R.id.cExpandButton));
	}

	@Test
	public void aNewResultStartsCollapsedAndOneWithoutAReferenceNumberHidesTheLastDetails() {
		track("1002", "REF1002");
		runTasks();
		activity.findViewById(R.id.cExpandButton).performClick();
		// The expanded state does not carry over: a new result starts collapsed.
		track("1003", "REF1003");
		runTasks();
		assertTrue(shown(R.id.cExpandButton));
		assertFalse(shown(R.id.cCollapseButton));
		assertFalse(shown(R.id.cExpandArea));

		activity.findViewById(R.id.cExpandButton).performClick();
		// A result without a reference number hides expand and collapse; isShown also requires
		// every parent to be visible, so the history and options buttons count as hidden.
		track("1001", "");
		runTasks();
		assertFalse(shown(R.id.cExpandButton));
		assertFalse(shown(R.id.cCollapseButton));
		assertFalse(activity.findViewById(R.id.cShowHistoryButton).isShown());
		assertFalse(activity.findViewById(R.id.cShowOptionsButton).isShown());
	}

	@Test
	public void historyDialogListsEachPackageWithItsStates() {
		final ExpandableListView list = (ExpandableListView) dialogContent("1002", R.id.cShowHistoryButton, "history");
		final ExpandableListAdapter adapter = list.getExpandableListAdapter();
		assertEquals(2, adapter.getGroupCount());
		// Group 1 is the second of order 1002's two packages.
		assertEquals("1002000002", text(adapter.getGroupView(1, false, null, list), R.id.cCode));
		assertEquals(2, adapter.getChildrenCount(1));

		// Child 1 of group 0 carries a note; child 0 of group 1 has none, and its note view is
		// GONE rather than empty.
		final View noted = adapter.getChildView(0, 1, false, null, list);
		assertEquals("Delivered", text(noted, R.id.cName));
		assertEquals("2026-12-11 10:45:00", text(noted, R.id.cDate));
		assertEquals("Signed by the receiver", text(noted, R.id.cNote));
		assertEquals(View.GONE, adapter.getChildView(1, 0, false, null, list).findViewById(R.id.cNote).getVisibility());
	}

	@Test
	public void optionsDialogShowsYesNoAndUnits() {
		final ListView list = (ListView) dialogContent("1002", R.id.cShowOptionsButton, "options");
		final ListAdapter adapter = list.getAdapter();
		// Bool options show as yes or no, and the others as their value followed by the unit.
		final String[][] rows = { { "Insurance", "yes" }, { "Saturday delivery", "no" },
				{ "Declared value", "5000 CZK" } };
		assertEquals(rows.length, adapter.getCount());
		for (int i = 0; i < rows.length; i++) {
			final View row = adapter.getView(i, null, list);
			assertEquals(rows[i][0], text(row, R.id.cName));
			assertEquals(rows[i][1], text(row, R.id.cValue));
		}
		// an order without options
		assertEquals(0, ((ListView) dialogContent("1003", R.id.cShowOptionsButton, "options")).getCount());
	}

	@Test
	public void historyAndOptionsDialogsAreRestoredAfterRecreation() {
		// The history dialog is opened through the full track flow, and the options dialog then
		// opens from the same result.
		dialogContent("1002", R.id.cShowHistoryButton, "history");
		activity.findViewById(R.id.cShowOptionsButton).performClick();
		recreate();
		// After recreate both dialogs are found again by tag, still showing and filled with the
		// same data.
		assertEquals(2, ((ExpandableListView) dialogContent("history")).getExpandableListAdapter().getGroupCount());
		assertEquals(3, ((ListView) dialogContent("options")).getCount());
	}

	private void track(final String orderNumber, final String refNumber) {
		((TextView) activity.findViewById(R.id.cOrderNumberEdit)).setText(orderNumber);
		((TextView) activity.findViewById(R.id.cRefNumberEdit)).setText(refNumber);
		activity.findViewById(R.id.cFindButton).performClick();
	}

	/** Tracks the order with its reference number, expands, clicks the button and returns the dialog's list. */
	private View dialogContent(final String orderNumber, final int button, final String tag) {
		// The reference number is needed because without one the expand button stays hidden and
		// the dialog buttons are not reached.
		track(orderNumber, "REF" + orderNumber);
		runTasks();
		activity.findViewById(R.id.cExpandButton).performClick();
		activity.findViewById(button).performClick();
		return dialogContent(tag);
	}

	private View dialogContent(final String tag) {
		// Idling commits the DialogFragment's transaction so it can be found by its tag.
		shadowOf(getMainLooper()).idle();
		final DialogFragment dialog = (DialogFragment) fragment(tag);
		assertTrue(dialog.getDialog().isShowing());
		// The dialog view's first child is the list the tests inspect.
		return ((ViewGroup) dialog.getView()).getChildAt(0);
	}

	private String text(final int id) {
		// Looks inside the activity's content view, where all the tracking screen's views are.
		return text(activity.findViewById(android.R.id.content), id);
	}
}
