/*
 * Serves a list of strings as rows of a list view: getView fills each row's text from the list and
 * checks its box only at the index last given to setSelect, so at most one row is checked.
 */
package net.pelbetro.maraiptv;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter of the settings pages' option lists: one row per option, the selected one checked.
 */
public class CheckBoxListAdapter extends BaseAdapter {

	private Activity mActivity;
	private ArrayList<String> mList;
	/**
	 * -1 matches no position, so no row is checked until setSelect is called.
	 */
	private int mSelect = -1;

	public CheckBoxListAdapter(Activity activity, ArrayList<String> list) {
		mActivity = activity;
		mList = list;
	}

	public void setSelect(int select) {
		mSelect = select;
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, and both its text and its check state are set again
		// below, so values left from another position never show.
		View view = convertView;
		if (view == null) {
			view = mActivity.getLayoutInflater().inflate(R.layout.listview_check_item, parent, false);
		}
		((TextView) view.findViewById(R.id.id_listview_text)).setText(mList.get(position));
		((CheckBox) view.findViewById(R.id.id_listview_checkbox)).setChecked(position == mSelect);
		return view;
	}
}
