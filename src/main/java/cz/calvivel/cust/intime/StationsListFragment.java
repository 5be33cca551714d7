/*
 * Lists the stations from StationsHolder with each one's distance from the current location, and
 * reports a tapped station through ItemClickListener. The adapter wraps the shared
 * StationsHolder.stations list itself. The fragment registers for holder updates in onCreate,
 * refreshes the rows on each update, and unregisters in onDestroy.
 */
package cz.calvivel.cust.intime;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;

import cz.calvivel.cust.intime.stations.Station;
import cz.calvivel.cust.intime.stations.StationsHolder;
import cz.calvivel.cust.intime.stations.StationsUpdateListener;

import java.util.List;

public class StationsListFragment extends SherlockListFragment implements StationsUpdateListener {

	class StationsAdapter extends ArrayAdapter<Station> {

		public StationsAdapter(final Context context, final int textViewResourceId,
				final List<Station> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			final LayoutInflater inflater = (LayoutInflater) getSherlockActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final int rid;
			// The first row uses its own layout, list_item_station_first; every later row uses
			// list_item_station.
			if (position == 0) {
				rid = R.layout.list_item_station_first;
			} else {
				rid = R.layout.list_item_station;
			}
			final View rowView = inflater.inflate(rid, parent, false);
			((TextView) rowView.findViewById(R.id.name)).setText(getItem(position).getName());
			((TextView) rowView.findViewById(R.id.description)).setText(getItem(position)
					.getDescription());
			((TextView) rowView.findViewById(R.id.distance)).setText(Station
					.formatDistance(getItem(position).getDistance(StationsHolder.getLocation())));
			// onListItemClick reads the station back from this tag.
			rowView.setTag(getItem(position));

			return rowView;
		}
	}

	public static final String TAG = "stationsListFragment";
	private BaseAdapter mAdapter;
	private ItemClickListener itemClickListener;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ArrayAdapter works on the passed list itself, so changes to StationsHolder.stations show
		// once notifyDataSetChanged is called.
		mAdapter = new StationsAdapter(getSherlockActivity(), R.layout.list_item_station,
				StationsHolder.stations);
		StationsHolder.addUpdateListener(this);
	}

	@Override
	public void onListItemClick(final ListView listView, final View view, final int position,
			final long id) {
		final Station station = (Station) view.getTag();
		// Without a listener only the default handling runs.
		if (itemClickListener != null) {
			itemClickListener.onStationClicked(station);
		}
		super.onListItemClick(listView, view, position, id);
	}

	public void setOnItemClickListener(final ItemClickListener listener) {
		itemClickListener = listener;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		// Inflated with a null root, so no parent layout params are applied.
		return inflater.inflate(R.layout.fragment_stations_list, null);
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setListAdapter(mAdapter);
	}

	@Override
	public void onStationsUpdated() {
		// Redraws the rows so names and distances follow the holder's current list and location.
		mAdapter.notifyDataSetChanged();

	}

	@Override
	public void onDestroy() {
		StationsHolder.removeUpdateListener(this);
		super.onDestroy();
	}

	@Override
	public void onStationsLoaded() {

	}

}
