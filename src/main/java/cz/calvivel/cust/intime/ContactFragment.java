/*
 * Only inflates R.layout.fragment_contact; it keeps no state and loads nothing, so all the text
 * and link behaviour is defined in that layout.
 */
package cz.calvivel.cust.intime;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * The company's address, phone, e-mail and web address; the layout makes the last three links.
 */
public class ContactFragment extends SherlockFragment {

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_contact, null);
	}
}
