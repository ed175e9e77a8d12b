/*
 * Inflates the fragment_search layout without attaching it to the container, returning it for the
 * host to add; it keeps no state.
 */
package com.qualelio.vrpdlplayer.modules.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualelio.vrpdlplayer.R;

public class SearchFragment extends Fragment{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_search, container, false);
		return v;
	}
}
