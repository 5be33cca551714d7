/*
 * Shows a dialog with a two-level list: each package is a group row showing its barcode, and its
 * states are the child rows with name, date and an optional note. The caller's list is stored in
 * the fragment arguments under "packages", read back in onCreate and handed to HistoryAdapter in
 * onCreateView, so onCreate must run first. The adapter reads groups and children straight from
 * that list on each call, so the list's order and contents decide what the rows show.
 */
package cz.calvivel.cust.intime;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockDialogFragment;

import cz.calvivel.cust.intime.xmlobjects.Package;
import cz.calvivel.cust.intime.xmlobjects.State;

import java.io.Serializable;
import java.util.List;

public class HistoryDialogFragment extends SherlockDialogFragment {

	/**
	 * Filled in onCreate from the arguments; null until then.
	 */
	private List<Package> packages;

	/**
	 * The fragment manager re-creates the dialog through this constructor; onCreate reads the
	 * packages back from the arguments.
	 */
	public HistoryDialogFragment() {
	}

	/**
	 * The list is kept in the arguments and passed to the adapter as it is, so its order sets the
	 * group order.
	 */
	public HistoryDialogFragment(final List<Package> packages) {
		final Bundle arguments = new Bundle();
		// The cast throws ClassCastException when the given List implementation is not
		// Serializable, so callers must pass one that is, such as ArrayList.
		arguments.putSerializable("packages", (Serializable) packages);
		setArguments(arguments);
	}

	/**
	 * Group i is packages.get(i), and child j of that group is the package's states.get(j), so
	 * both indexes come straight from list positions.
	 */
	public class HistoryAdapter extends BaseExpandableListAdapter {

		private final Context context;
		private final List<Package> packages;

		public HistoryAdapter(final Context context, final List<Package> packages) {
			this.context = context;
			this.packages = packages;
		}

		@Override
		public State getChild(final int groupPosition, final int childPosition) {
			return packages.get(groupPosition).states.get(childPosition);
		}

		@Override
		public long getChildId(final int groupPosition, final int childPosition) {
			// Every id is 0; this only works together with hasStableIds returning false, so the
			// list view does not depend on ids.
			return 0;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition,
				final boolean isLastChild, final View convertView, final ViewGroup parent) {
			final LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View rowView = inflater.inflate(R.layout.state_list_item, parent, false);
			((TextView) rowView.findViewById(R.id.cName)).setText(
					getChild(groupPosition, childPosition).name);
			((TextView) rowView.findViewById(R.id.cDate)).setText(
					getChild(groupPosition, childPosition).date);
			// A null or empty note sets the note view to GONE, so the row keeps no space for it;
			// any other note is shown as text.
			if (getChild(groupPosition, childPosition).note == null
					|| getChild(groupPosition, childPosition).note.equals("")) {
				rowView.findViewById(R.id.cNote).setVisibility(View.GONE);
			} else {
				((TextView) rowView.findViewById(R.id.cNote)).setText(
						getChild(groupPosition, childPosition).note);
			}
			// The row carries its State as tag, so code holding the view can reach the state
			// without the positions.
			rowView.setTag(getChild(groupPosition, childPosition));

			return rowView;
		}

		@Override
		public int getChildrenCount(final int groupPosition) {
			return packages.get(groupPosition).states.size();
		}

		@Override
		public Package getGroup(final int groupPosition) {
			return packages.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return packages.size();
		}

		@Override
		public long getGroupId(final int groupPosition) {
			return 0;
		}

		@Override
		public View getGroupView(final int groupPosition, final boolean isExpanded,
				final View convertView, final ViewGroup parent) {
			final LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View rowView = inflater.inflate(R.layout.package_list_item, parent, false);
			((TextView) rowView.findViewById(R.id.cCode)).setText(getGroup(groupPosition).barcode);

			return rowView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(final int groupPosition, final int childPosition) {
			// State rows cannot be selected.
			return false;
		}

	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unchecked cast of whatever list the constructor stored; a fragment built with the empty
		// constructor and no arguments gets null from getArguments() and fails here.
		packages = (List<Package>) getArguments().getSerializable("packages");
		setStyle(SherlockDialogFragment.STYLE_NORMAL, R.style.Theme_Sherlock_Light_Dialog);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		getDialog().setTitle(R.string.history_long);
		final ExpandableListView lv = new ExpandableListView(getSherlockActivity());
		lv.setScrollingCacheEnabled(false);
		lv.setAdapter(new HistoryAdapter(getSherlockActivity(), packages));
		return lv;
	}

}
