/*
 * Lets the user look up a shipment by order number and an optional reference number, then shows
 * its status, cash on delivery, weight, package count and, when present, sender and receiver
 * details. A Find button press or the keyboard search action calls findOrder, which trims and
 * saves both inputs and builds the request URL in getOrderStatusFromServer. That URL is then
 * fetched and parsed into a TrackAndTraceResponse on a background AsyncXMLLoader task. On the UI
 * thread, onPostExecute either passes the parsed response to showResult or shows a toast. The view
 * fields are looked up in onActivityCreated and read by showResult, so a lookup only works after
 * the fragment's activity has been created.
 */
package cz.calvivel.cust.intime;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;

import cz.calvivel.cust.intime.utils.SecureConnection;
import cz.calvivel.cust.intime.utils.Utils;
import cz.calvivel.cust.intime.xmlobjects.Option;
import cz.calvivel.cust.intime.xmlobjects.TrackAndTraceResponse;

import java.io.Reader;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Date;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Uses SherlockFragment for the action bar support library, whose getSherlockActivity supplies the
 * context for every view lookup, preference and toast below.
 */
public class TrackFragment extends SherlockFragment {
	public final static String TAG = "trackFragment";
	/**
	 * Base endpoint that already carries a query string, so every parameter added to it must start
	 * with "&".
	 */
	public final static String URL = "https://trace.intime.example/index.php?output=xml";
	
	/**
	 * Both parameter prefixes begin with "&" because they are appended after the query already
	 * present in URL.
	 */
	private final static String ORDER_NUMBER_URL_PART = "&orderNumber=";
	private final static String CUSTOMER_NUMBER_URL_PART = "&customerNumber=";
	/**
	 * Pattern used to parse the state_date text from the server before it is reformatted for
	 * display.
	 */
	private final static String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Duration in milliseconds given to the expand and collapse scale animations.
	 */
	private final static int EXPAND_COLLAPSE_DURATION = 1000;
	
	//response part vars
	private DateFormat mDateFormat;
	/**
	 * View references cached once in onActivityCreated and reused by showResult for every later
	 * result.
	 */
	private TextView cStatusText;
	private TextView cReceivedText;
	private TextView cDateText;
	private TextView cPriceText;
	private TextView cWeightText;
	private TextView cNOfPackagesText;
	private TextView cDeliveryFrameText;
	private TextView cDeliveryContact;
	private TextView cSenderText;
	private TextView cReceiverText;
	private LinearLayout cResultArea;
	private TableRow cCashOnDeliveryRow;
	private TableRow cDeliveryFrameRow;
	private TableRow cDeliveryContactRow;
	private ImageButton cExpandButton;
	private ImageButton cCollapseButton;
	private LinearLayout cExpandArea;
	private Button cShowHistoryButton;
	private Button cShowOptionsButton;
	private ListView cHistoryList;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; the framework attaches the returned view itself.
		return inflater.inflate(R.layout.fragment_track, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// init request part content 
		final EditText cOrderNumberEdit = (EditText) getSherlockActivity().findViewById(R.id.cOrderNumberEdit);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getSherlockActivity());
		// Restores the last value saved by findOrder, or an empty field on first run.
		cOrderNumberEdit.setText(prefs.getString("lastOrderNumber", ""));
		
		final EditText cRefNumberEdit = (EditText) getSherlockActivity().findViewById(R.id.cRefNumberEdit);
		cRefNumberEdit.setText(prefs.getString("lastRefNumber", ""));
		
		ImageView cClearOrderNumber = (ImageView) getSherlockActivity().findViewById(R.id.cClearOrderNumber);
		cClearOrderNumber.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cOrderNumberEdit.setText("");
			}
		});
		ImageView cClearRefNumber = (ImageView) getSherlockActivity().findViewById(R.id.cClearRefNumber);
		cClearRefNumber.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cRefNumberEdit.setText("");
			}
		});
		
		//init response part content
		mDateFormat = DateFormat.getInstance();
		cStatusText = (TextView) getSherlockActivity().findViewById(R.id.cStatusText);
		cReceivedText = (TextView) getSherlockActivity().findViewById(R.id.cReceivedText);
		cDateText = (TextView) getSherlockActivity().findViewById(R.id.cDateText);
		cPriceText = (TextView) getSherlockActivity().findViewById(R.id.cPriceText);
		cCashOnDeliveryRow = (TableRow) getSherlockActivity().findViewById(R.id.cCashOnDeliveryRow);
		cDeliveryFrameRow = (TableRow) getSherlockActivity().findViewById(R.id.cDeliveryFrameRow);
		cDeliveryContactRow = (TableRow) getSherlockActivity().findViewById(R.id.cDeliveryContactRow);
		cWeightText = (TextView) getSherlockActivity().findViewById(R.id.cWeightText);
		cNOfPackagesText = (TextView) getSherlockActivity().findViewById(R.id.cNOfPackagesText);
		cDeliveryFrameText = (TextView) getSherlockActivity().findViewById(R.id.cDeliveryFrameText);
		cDeliveryContact = (TextView) getSherlockActivity().findViewById(R.id.cDeliveryContact);
		cSenderText = (TextView) getSherlockActivity().findViewById(R.id.cSenderText);
		cReceiverText = (TextView) getSherlockActivity().findViewById(R.id.cReceiverText);
		
		cResultArea = (LinearLayout) getSherlockActivity().findViewById(R.id.cResultArea);
		// The result area and the expand controls stay hidden until showResult receives a response
		// with a zero status code.
		cResultArea.setVisibility(View.GONE);
		
		cExpandButton = (ImageButton) getSherlockActivity().findViewById(R.id.cExpandButton);
		cExpandButton.setVisibility(View.GONE);
		cCollapseButton = (ImageButton) getSherlockActivity().findViewById(R.id.cCollapseButton);
		cCollapseButton.setVisibility(View.GONE);

		cExpandArea = (LinearLayout) getSherlockActivity().findViewById(R.id.cExpandArea);
		cExpandArea.setVisibility(View.GONE);
		
		cShowHistoryButton = (Button) getSherlockActivity().findViewById(R.id.cShowHistoryButton);
		cShowOptionsButton = (Button) getSherlockActivity().findViewById(R.id.cShowOptionsButton);
		
		//event listeners
		Button cFindButton = (Button) getSherlockActivity().findViewById(R.id.cFindButton);
		cFindButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findOrder();
			}
		});
		
		cRefNumberEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        // Returning false for any action other than search lets the editor apply its
		        // default handling.
		        boolean handled = false;
		        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
		            findOrder();
		            handled = true;
		        }
		        return handled;
		    }
		});
		
		cExpandButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScaleAnimation expand = new ScaleAnimation(1f, 1f, 0, 1f);
				expand.setDuration(EXPAND_COLLAPSE_DURATION);
				cExpandArea.setVisibility(View.VISIBLE);
				cExpandButton.setVisibility(View.GONE);
				cCollapseButton.setVisibility(View.VISIBLE);
			}
		});
		
		cCollapseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScaleAnimation collapse = new ScaleAnimation(1f, 1f, 1f, 0);
				collapse.setDuration(EXPAND_COLLAPSE_DURATION);
				cExpandArea.setVisibility(View.GONE);
				cExpandButton.setVisibility(View.VISIBLE);
				cCollapseButton.setVisibility(View.GONE);
			}
		});
		
		// The superclass call comes after all setup here.
		super.onActivityCreated(savedInstanceState);
	}

	// --------------------- local functions --------------------------------
	
	private void findOrder() {
		// hide keyboard
		InputMethodManager imm = (InputMethodManager) getSherlockActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Any view in the window supplies a valid token for hiding the keyboard; the Find button's
		// is used.
		imm.hideSoftInputFromWindow(getSherlockActivity().findViewById(R.id.cFindButton).getWindowToken(), 0);

		//get order number
		EditText cOrderNumberEdit = (EditText) getSherlockActivity().findViewById(R.id.cOrderNumberEdit);
		EditText cRefNumberEdit = (EditText) getSherlockActivity().findViewById(R.id.cRefNumberEdit);
		// Trimming means whitespace-only input counts as empty in the check below.
		String orderNumber = cOrderNumberEdit.getText().toString().trim();
		String refNumber = cRefNumberEdit.getText().toString().trim();
		// Both values are saved before validation, so an empty order number is also stored and
		// restored next time; commit writes synchronously.
		PreferenceManager.getDefaultSharedPreferences(getSherlockActivity()).edit()
			.putString("lastOrderNumber", orderNumber)
			.putString("lastRefNumber",	refNumber).commit();
		
		//alert empty field
		if(orderNumber.equals("")) {
			cOrderNumberEdit.requestFocus();
			// Nothing is sent to the server in this branch.
			Toast.makeText(getSherlockActivity(), R.string.fill_order_number_alert, Toast.LENGTH_LONG).show();
		}
		else 
			getOrderStatusFromServer(orderNumber, refNumber);
	}
	
	/**
	 * @param orderNumber - order number to track
	 * @param refNumber	- order reference number
	 */
	protected void getOrderStatusFromServer(String orderNumber, String refNumber) {
		// make request url
		String requestUrl = URL+ORDER_NUMBER_URL_PART+Uri.encode(orderNumber);
		// The customer number parameter is added only when a reference number was entered.
		if(!refNumber.equals("")) 
			requestUrl += CUSTOMER_NUMBER_URL_PART+Uri.encode(refNumber);

		// A new task instance is created on each request because an AsyncTask can be executed only
		// once.
		new AsyncXMLLoader().execute(requestUrl);
	}
	
	/**
	 * parse data to layout fields
	 * @param response - response object from server
	 */
	private void showResult(final TrackAndTraceResponse response) { 
		// parse data
		// state
		String received = "";
		// Example: a state_date of "2020-01-31 14:05:00" that parses with DATE_FORMAT is shown in
		// the short locale style; if parsing yields null, the raw server text is shown instead.
		String status = response.article.state;
		Date newDate = Utils.getDateFromString(response.article.state_date, DATE_FORMAT);
		String statusDate;
		if(newDate != null) 
			statusDate = mDateFormat.format(newDate);
		else
			statusDate = response.article.state_date;
		// cash on delivery
		String cashOnDelivery = new DecimalFormat("0.##").format(response.article.cash_on_delivery);
		String cashOnDeliveryCurrency = response.article.cash_on_delivery_currency;
		// package info
		if(response.article.packages.size() > 0) 
			received = response.article.packages.get(0).received_by;
		// Truncated: 2.7 shows as "2 Kg".
		String weight = String.valueOf((int) response.article.weight)+" Kg";
		String nOfPackages = String.valueOf(response.article.package_count);
		// delivery frame and contact
		String deliveryFrame = response.article.delivery_frame;
		String deliveryContact = response.article.delivery_contact;
		
		// set data
		cStatusText.setText(status);
		cReceivedText.setText(received);
		cDateText.setText(statusDate);
		cPriceText.setText(cashOnDelivery+" "+cashOnDeliveryCurrency);
		// The amount text is always set, but its row is visible only for a positive amount.
		if(response.article.cash_on_delivery > 0) 
			cCashOnDeliveryRow.setVisibility(View.VISIBLE);
		else
			cCashOnDeliveryRow.setVisibility(View.GONE);
		cWeightText.setText(weight);
		cNOfPackagesText.setText(nOfPackages);
		// delivery frame and contact are shown only while the courier is delivering
		if(response.article.state.equals("Kur\u02ddr - p\u00afevzet\u00cc bal\u00ccku k doru\u00cben\u00cc")) {
			cDeliveryContactRow.setVisibility(View.VISIBLE);
			cDeliveryFrameRow.setVisibility(View.VISIBLE);
			cDeliveryFrameText.setText(deliveryFrame);
			cDeliveryContact.setText(deliveryContact);
		}
		else {
			cDeliveryContactRow.setVisibility(View.GONE);
			cDeliveryFrameRow.setVisibility(View.GONE);
		}
		
		// Each result starts collapsed. Only one with a reference number shows the expand button,
		// which opens the sender and receiver texts and the dialog buttons set below.
		cExpandArea.setVisibility(View.GONE);
		cCollapseButton.setVisibility(View.GONE);
		cExpandButton.setVisibility(View.GONE);
		if(response.article.reference_number != null) {
			cExpandButton.setVisibility(View.VISIBLE);
			//set sender information
			String senderText = "";
			// Each part is added only when non-null and non-empty; postal code is followed by a
			// space so the city shares its line, e.g. name "A", street "B", postal code "12345",
			// city "C" gives "A\nB\n12345 C\n".
			if(response.article.sender_name != null && !response.article.sender_name.equals("")) 
				senderText += response.article.sender_name+'\n';
			if(response.article.sender_address_name != null && !response.article.sender_address_name.equals("")) 
				senderText += response.article.sender_address_name+'\n';
			if(response.article.sender_address_street != null && !response.article.sender_address_street.equals("")) 
				senderText += response.article.sender_address_street+'\n';
			if(response.article.sender_address_postalcode != null && !response.article.sender_address_postalcode.equals("")) 
				senderText += response.article.sender_address_postalcode+' ';
			if(response.article.sender_address_city != null && !response.article.sender_address_city.equals("")) 
				senderText += response.article.sender_address_city+'\n';
			if(response.article.sender_address_country != null && !response.article.sender_address_country.equals("")) 
				senderText += response.article.sender_address_country;
			
			//set receiver information
			String receiverText = "";
			if(response.article.receiver_name != null && !response.article.receiver_name.equals("")) 
				receiverText += response.article.receiver_name+'\n';
			if(response.article.receiver_address_name != null && !response.article.receiver_address_name.equals("")) 
				receiverText += response.article.receiver_address_name+'\n';
			if(response.article.receiver_address_street != null && !response.article.receiver_address_street.equals("")) 
				receiverText += response.article.receiver_address_street+'\n';
			if(response.article.receiver_address_postalcode != null && !response.article.receiver_address_postalcode.equals("")) 
				receiverText += response.article.receiver_address_postalcode+' ';
			if(response.article.receiver_address_city != null && !response.article.receiver_address_city.equals("")) 
				receiverText += response.article.receiver_address_city+'\n';
			if(response.article.receiver_address_country != null && !response.article.receiver_address_country.equals("")) 
				receiverText += response.article.receiver_address_country;
			
			cSenderText.setText(senderText);
			cReceiverText.setText(receiverText);

			// Listeners are rebound on every result so that each dialog reads the response
			// currently shown, captured through the final parameter.
			cShowHistoryButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FragmentTransaction ft = getFragmentManager().beginTransaction();
					// The history dialog receives the package list of this response's article.
					new HistoryDialogFragment(response.article.packages).show(ft, "history");
				}
			});
			
			cShowOptionsButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FragmentTransaction ft = getFragmentManager().beginTransaction();
					// A missing options element is replaced by an empty list, so the dialog always
					// gets a non-null list.
					new OptionsDialogFragment(response.article.options == null ? Collections.<Option>emptyList()
							: response.article.options.options).show(ft, "options");
				}
			});
			
		}
		
		// show
		cResultArea.setVisibility(View.VISIBLE);
		Utils.animatedShowView(getSherlockActivity(), cResultArea,
				android.R.anim.slide_in_left, View.VISIBLE);
	}
	
	private void showNetworkError() {
		Toast.makeText(getSherlockActivity(), R.string.connection_error,
				Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Inner, non-static task, so its callbacks can reach the enclosing fragment's activity and
	 * showResult.
	 */
	class AsyncXMLLoader extends AsyncTask<String, Void, TrackAndTraceResponse> {
		@Override
		protected void onPreExecute() {
			// show indeterminate progress bar on action bar
			getSherlockActivity().setProgressBarIndeterminateVisibility(true);
			super.onPreExecute();
		}
		
		@Override
		protected TrackAndTraceResponse doInBackground(String... requestUrl) {
			// Stays null when the download or the parsing throws, so onPostExecute treats both as
			// the same connection error.
			TrackAndTraceResponse response = null;
			try {
				//get server response
				SecureConnection conn = new SecureConnection();
				Reader responseReader = conn.getReaderFromUrl(requestUrl[0], null, null);
				
				// parse data
				Serializer serializer = new Persister();
				// With strict set to false, Simple XML skips elements and attributes that
				// TrackAndTraceResponse does not map instead of failing.
				response = serializer.read(TrackAndTraceResponse.class, responseReader, false);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}
		
		@Override
		protected void onPostExecute(TrackAndTraceResponse response) {
			// Any exception thrown while updating the UI, including inside showResult, is caught
			// and only printed.
			try {
				if(response == null) {
					showNetworkError();
					getSherlockActivity().setProgressBarIndeterminateVisibility(false);
				}
				else {
					// check response code
					if(response.status.code != 0) {
						if(response.status.message != null)
							Toast.makeText(getSherlockActivity(), response.status.message, Toast.LENGTH_LONG).show();
					}
					else 
						showResult(response);
					
					getSherlockActivity().setProgressBarIndeterminateVisibility(false);
					super.onPostExecute(response);
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
