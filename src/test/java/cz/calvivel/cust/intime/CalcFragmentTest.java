/*
 * Checks the calculator tab against ParcelServer: the product spinner, the inputs built for a
 * product's options, the total and detail rows for two sets of values, and the error shown when
 * the server is gone.
 */
package cz.calvivel.cust.intime;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.ParcelServer;

public class CalcFragmentTest extends AppTest {

	@Before
	public void showCalculator() {
		// Runs the loads queued at start, the product list among them, before the tab is shown.
		runTasks();
		selectTab(1);
	}

	@Test
	public void calculatesThePriceOfTheChosenProductAndOptions() {
		final Spinner products = (Spinner) activity.findViewById(R.id.cProductSpinner);
		assertEquals(2, products.getCount());
		assertEquals("Standard parcel", products.getItemAtPosition(0));
		products.setSelection(1);
		shadowOf(getMainLooper()).idle();

		final ViewGroup options = (ViewGroup) activity.findViewById(R.id.cOptionsArea);
		final CheckBox insurance = (CheckBox) options.getChildAt(0);
		assertEquals("Insurance", insurance.getText().toString());
		assertTrue(insurance.isChecked());
		final ViewGroup weightRow = (ViewGroup) options.getChildAt(1);
		final EditText weight = (EditText) weightRow.getChildAt(1);
		assertEquals("Weight over 5 kg", ((TextView) weightRow.getChildAt(0)).getText().toString());
		assertEquals("1", weight.getText().toString());
		assertEquals("kg", ((TextView) weightRow.getChildAt(2)).getText().toString());

		// The expected total is the sum of the detail rows: 210.00 + 25.00 + 12.50 = 247.50.
		calculate();
		assertPrice("247.50 CZK", "Express parcel: 1 \u00d7 210.00 = 210.00 CZK",
				"Insurance: 1 \u00d7 25.00 = 25.00 CZK", "Weight over 5 kg: 1 \u00d7 12.50 = 12.50 CZK");

		insurance.setChecked(false);
		weight.setText("4");
		// With insurance off its row disappears and the weight row scales: 210.00 + 4 × 12.50 =
		// 260.00.
		calculate();
		assertPrice("260.00 CZK", "Express parcel: 1 \u00d7 210.00 = 210.00 CZK",
				"Weight over 5 kg: 4 \u00d7 12.50 = 50.00 CZK");
	}

	@Test
	public void noServerShowsConnectionError() {
		ParcelServer.stop();
		// A request still starts, because the spinner's initial selection set a product once the
		// product list had loaded.
		calculate();
		assertEquals(activity.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
		assertFalse(progressShown());
	}

	private void calculate() {
		activity.findViewById(R.id.cCalculateButton).performClick();
		// The indicator being on proves that a request was sent, which calculate does only once a
		// product is selected.
		assertTrue(progressShown());
		runTasks();
	}

	private void assertPrice(final String total, final String... details) {
		assertEquals(total, ((TextView) activity.findViewById(R.id.cTotalPriceText)).getText().toString());
		final ViewGroup rows = (ViewGroup) activity.findViewById(R.id.cDetailsArea);
		// The exact count also fails when rows from an earlier calculation were left in place.
		assertEquals(details.length, rows.getChildCount());
		for (int i = 0; i < details.length; i++) {
			assertEquals(details[i], ((TextView) rows.getChildAt(i)).getText().toString());
		}
	}
}
