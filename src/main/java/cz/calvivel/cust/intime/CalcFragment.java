/*
 * Shows the bridge API's shipping products in a spinner and builds one input per option of the
 * selected product. On Calculate it sends the product id and every option value to the price
 * endpoint, then lists the returned total and its detail rows. Every request runs through
 * AsyncXMLLoader, whose onLoaded callback hands the parsed XML to showProducts or showPrice on the
 * UI thread. The product list is requested once per onActivityCreated. The spinner selection
 * drives showOptions, which fills mProduct and mInputs; calculate reads only those two, so it
 * sends nothing until a product has been selected.
 */
package cz.calvivel.cust.intime;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import cz.calvivel.cust.intime.stations.StationsHolder;
import cz.calvivel.cust.intime.utils.SecureConnection;
import cz.calvivel.cust.intime.xmlobjects.ArticleTentative;
import cz.calvivel.cust.intime.xmlobjects.Detail;
import cz.calvivel.cust.intime.xmlobjects.Option;
import cz.calvivel.cust.intime.xmlobjects.Product;
import cz.calvivel.cust.intime.xmlobjects.ProductsResponse;
import cz.calvivel.cust.intime.xmlobjects.TotalPriceResponse;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Shipping price calculator: the bridge API's products with their options, and the price that the
 * API computes for the chosen product and option values.
 */
public class CalcFragment extends SherlockFragment {
	public final static String PRODUCTS_URL = "https://bridge.parcel-service.example/restapi/products";
	public final static String PRICE_URL = "https://bridge.parcel-service.example/restapi/price";

	private final static String PRODUCT_ID_URL_PART = "?product_id=";
	private final static String BOOL_OPTION_TYPE = "bool";

	/**
	 * Holds the products in spinner order, so a spinner position indexes this list directly; it
	 * stays empty until the product request answers.
	 */
	private List<Product> mProducts = new ArrayList<Product>();
	// the product whose options are shown, and one input per option (CheckBox or EditText)
	// tagged with its Option
	private Product mProduct;
	/**
	 * Kept in the same order as mProduct.options, which is also the order of the query parameters
	 * calculate appends; for a number option it holds the EditText itself, not the row around it.
	 */
	private final List<View> mInputs = new ArrayList<View>();
	private Spinner cProductSpinner;
	private LinearLayout cOptionsArea;
	private TextView cTotalPriceText;
	private LinearLayout cDetailsArea;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_calc, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The views are looked up through the activity, which works here because the fragment's
		// layout is attached to it by the time onActivityCreated runs.
		cProductSpinner = (Spinner) getSherlockActivity().findViewById(R.id.cProductSpinner);
		cOptionsArea = (LinearLayout) getSherlockActivity().findViewById(R.id.cOptionsArea);
		cTotalPriceText = (TextView) getSherlockActivity().findViewById(R.id.cTotalPriceText);
		cDetailsArea = (LinearLayout) getSherlockActivity().findViewById(R.id.cDetailsArea);

		//event listeners
		cProductSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The position comes from the adapter that showProducts builds from mProducts, so
				// the two stay aligned as long as showProducts replaces the list before setting
				// the adapter.
				showOptions(mProducts.get(position));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		Button cCalculateButton = (Button) getSherlockActivity().findViewById(R.id.cCalculateButton);
		cCalculateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calculate();
			}
		});

		// Started after the views and listeners are in place, so the answer can fill the spinner
		// at once; a failed load leaves the spinner empty and shows the network error instead.
		new AsyncXMLLoader<ProductsResponse>(ProductsResponse.class) {
			@Override
			protected void onLoaded(ProductsResponse response) {
				showProducts(response.products);
			}
		}.execute(PRODUCTS_URL);

		super.onActivityCreated(savedInstanceState);
	}

	// --------------------- local functions --------------------------------

	private void showProducts(List<Product> products) {
		// Assigned before setAdapter so that any selection callback the new adapter triggers reads
		// the new list.
		mProducts = products;
		List<String> names = new ArrayList<String>();
		for (Product product : products)
			names.add(product.product_name);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getSherlockActivity(),
				android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cProductSpinner.setAdapter(adapter);
	}

	/**
	 * One input per option: a CheckBox for a bool option, else a number field with the option's
	 * unit beside it. Each starts at the option's default.
	 */
	private void showOptions(Product product) {
		mProduct = product;
		// Both the input list and the area are cleared first, so choosing another product replaces
		// the old inputs instead of adding to them.
		mInputs.clear();
		cOptionsArea.removeAllViews();
		for (Option option : product.options) {
			// Any type other than "bool" gets a number field, so an option of an unknown type is
			// still entered as a number.
			if (option.option_type.equals(BOOL_OPTION_TYPE)) {
				CheckBox box = new CheckBox(getSherlockActivity());
				box.setText(option.option_name);
				// Only the exact string "true" checks the box; a missing default or any other
				// value leaves it unchecked.
				box.setChecked("true".equals(option.option_default));
				box.setTag(option);
				mInputs.add(box);
				cOptionsArea.addView(box);
			}
			else {
				LinearLayout row = new LinearLayout(getSherlockActivity());
				TextView name = new TextView(getSherlockActivity());
				name.setText(option.option_name);
				EditText value = new EditText(getSherlockActivity());
				value.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				value.setText(option.option_default);
				value.setTag(option);
				TextView unit = new TextView(getSherlockActivity());
				unit.setText(option.option_unit);
				row.addView(name);
				// Width 0 with weight 1 lets the number field take all the width that the name and
				// unit leave free.
				row.addView(value, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				row.addView(unit);
				mInputs.add(value);
				cOptionsArea.addView(row);
			}
		}
	}

	private void calculate() {
		// No product is selected before the product list arrives or when it is empty, and then the
		// button does nothing.
		if (mProduct == null)
			return;
		// make request url
		String requestUrl = PRICE_URL + PRODUCT_ID_URL_PART + Uri.encode(mProduct.product_id);
		// Each input appends "&option_id=value": a CheckBox gives "true" or "false" and a field
		// gives its trimmed text, so " 4 " is sent as 4 and an empty field sends an empty value;
		// the product id and each value go through Uri.encode.
		for (View input : mInputs) {
			String value;
			if (input instanceof CheckBox)
				value = String.valueOf(((CheckBox) input).isChecked());
			else
				value = ((EditText) input).getText().toString().trim();
			requestUrl += "&" + ((Option) input.getTag()).option_id + "=" + Uri.encode(value);
		}

		new AsyncXMLLoader<TotalPriceResponse>(TotalPriceResponse.class) {
			@Override
			protected void onLoaded(TotalPriceResponse response) {
				// The answer is read as tools.article_tentative, the one element whose price and
				// details the screen shows.
				showPrice(response.tools.article_tentative);
			}
		}.execute(requestUrl);
	}

	private void showPrice(ArticleTentative price) {
		cTotalPriceText.setText(price.price + " " + price.currency);
		// The old detail rows are removed first so each calculation shows only its own rows, each
		// reading like "Insurance: 1 × 25.00 = 25.00 CZK".
		cDetailsArea.removeAllViews();
		for (Detail detail : price.details) {
			TextView row = new TextView(getSherlockActivity());
			row.setText(detail.description + ": " + detail.quantity + " \u00d7 " + detail.item_price
					+ " = " + detail.total_price + " " + detail.currency);
			cDetailsArea.addView(row);
		}
	}

	/**
	 * Fetches the bridge API's XML off the UI thread with its basic authentication and parses it as
	 * the given type; onLoaded gets the result on the UI thread, and a failure shows the network
	 * error. The progress indicator is on while loading.
	 */
	abstract class AsyncXMLLoader<T> extends AsyncTask<String, Void, T> {
		/**
		 * The class the XML is parsed into; the type parameter alone is erased at runtime, so the
		 * class is passed in.
		 */
		private final Class<T> mType;

		AsyncXMLLoader(Class<T> type) {
			mType = type;
		}

		protected abstract void onLoaded(T response);

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so the indicator is on as soon as
			// execute returns.
			getSherlockActivity().setProgressBarIndeterminateVisibility(true);
		}

		@Override
		protected T doInBackground(String... requestUrl) {
			try {
				// Only the first URL passed to execute is used; SecureConnection returns the body
				// already read whole, so there is no stream to close here.
				Reader responseReader = new SecureConnection().getReaderFromUrl(requestUrl[0],
						StationsHolder.USER, StationsHolder.PASSWORD);
				Serializer serializer = new Persister();
				// With strict set to false the parser skips XML elements and attributes that the
				// target class does not map, instead of failing on them.
				return serializer.read(mType, responseReader, false);
			}
			catch (Exception e) {
				e.printStackTrace();
				// Any failure, from the connection or from parsing, becomes null, which
				// onPostExecute reports as a network error.
				return null;
			}
		}

		@Override
		protected void onPostExecute(T response) {
			// getSherlockActivity() returns null once the fragment is detached
			try {
				// Null only comes from doInBackground's catch, so a parse failure shows the same
				// message as a lost connection.
				if (response == null)
					StationsHolder.showNetworkError(getSherlockActivity());
				else
					onLoaded(response);
				getSherlockActivity().setProgressBarIndeterminateVisibility(false);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
