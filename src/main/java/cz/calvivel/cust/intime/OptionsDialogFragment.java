/*
 * Shows a dialog listing options as name and value rows. The option list is stored in the fragment
 * arguments under "options", read back in onCreate and given to OptionsAdapter in onCreateView.
 * The adapter turns boolean values into the localized yes or no text and appends units.
 */
package cz.calvivel.cust.intime;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockDialogFragment;

import cz.calvivel.cust.intime.xmlobjects.Option;

import java.io.Serializable;
import java.util.List;

public class OptionsDialogFragment extends SherlockDialogFragment {

	public class OptionsAdapter extends ArrayAdapter<Option> {

		public OptionsAdapter(final Context context, final int textViewResourceId,
				final List<Option> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			final LayoutInflater inflater = (LayoutInflater) getSherlockActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final String name = getItem(position).option_name;
			String value = getItem(position).option_value;
			final String unit = getItem(position).option_unit;
			final View rowView = inflater.inflate(R.layout.option_list_item, parent, false);
			((TextView) rowView.findViewById(R.id.cName)).setText(name);
			// Only the exact strings "true" and "false" become the yes and no texts; any other
			// value, for example "True", is shown as it is.
			if (value.equals("true")) {
				value = getString(R.string.yes);
			}
			if (value.equals("false")) {
				value = getString(R.string.no);
			}
			// A non-empty unit is appended after a space, so value "5" with unit "kg" shows "5
			// kg"; a null or empty unit adds nothing.
			if (unit != null && !unit.equals("")) {
				value = value + " " + unit;
			}
			((TextView) rowView.findViewById(R.id.cValue)).setText(value);
			return rowView;
		}
	}

	private List<Option> options;

	/**
	 * The fragment manager re-creates the dialog through this constructor; onCreate reads the
	 * options back from the arguments.
	 */
	public OptionsDialogFragment() {
	}

	public OptionsDialogFragment(final List<Option> options) {
		final Bundle arguments = new Bundle();
		// The list must be a Serializable implementation, or this cast throws ClassCastException.
		arguments.putSerializable("options", (Serializable) options);
		setArguments(arguments);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		options = (List<Option>) getArguments().getSerializable("options");
		setStyle(SherlockDialogFragment.STYLE_NORMAL, R.style.Theme_Sherlock_Light_Dialog);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		getDialog().setTitle(R.string.options_long);
		final ListView list = new ListView(getSherlockActivity());
		list.setScrollingCacheEnabled(false);
		// ArrayAdapter only keeps the layout id given here; getView inflates option_list_item
		// itself.
		list.setAdapter(new OptionsAdapter(getSherlockActivity(),
				R.layout.option_list_item, options));

		return list;
	}

}
