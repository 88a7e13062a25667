/*
 * Shows a single-choice list as an activity and returns the index of the picked row. The caller
 * passes the title, the item strings, how many of them to show and a per-item enabled flag as
 * intent extras. Rows whose flag is false are drawn disabled and ignore clicks. The result stays
 * RESULT_CANCELED unless an enabled row is clicked.
 */
package net.pelbetro.maraiptv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListDialog extends Activity {

	private ListView m_ListView;

	private ArrayList<String> m_Items;
	private ArrayList<Object> m_ItemList;
	private ListAdapter mAdapter;

	private int m_nItemCount;
	/**
	 * Holds one flag per displayed row, indexed by list position, so it must be at least count
	 * long.
	 */
	private boolean[] m_ItemEnable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listdialog);

		Bundle bundle = getIntent().getExtras();
		String szTitle = bundle.getString("title");
		m_Items = bundle.getStringArrayList("items");
		m_nItemCount = bundle.getInt("count");
		m_ItemEnable = bundle.getBooleanArray("enable");

		setTitle(szTitle);

		m_ItemList = new ArrayList<Object>();
		// Only the first count items are copied, so count may be smaller than the item list but
		// not larger.
		for (int i = 0; i < m_nItemCount; ++i) {
			m_ItemList.add(m_Items.get(i));
		}
		m_ListView = (ListView) findViewById(R.id.dialogList);
		mAdapter = new ListAdapter(this,
				R.layout.alert_dialog_list_entry, m_ItemList);
		m_ListView.setAdapter(mAdapter);
		m_ListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		// Sets the default result, so leaving without a pick, for example by Back, reports
		// cancellation with an empty intent.
		setResult(RESULT_CANCELED, new Intent());

		m_ListView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if (m_ItemEnable[position]) {
					// Reuses the launching intent, so the caller gets its own extras back plus
					// selectedIndex.
					Intent it = getIntent();
					it.putExtra("selectedIndex", position);
					setResult(RESULT_OK, it);
					finish();
				}
			}

		});
	}

	private class ListAdapter extends ArrayAdapter<Object> {

		private ArrayList<Object> items;

		public ListAdapter(Context context, int textViewResourceId,
				ArrayList<Object> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		/**
		 * Reuses a recycled row view when one is given and inflates a new entry otherwise, then
		 * sets the text and enabled state from the same position.
		 */
		public View getView(int nIndex, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.alert_dialog_list_entry, null);
			}
			String szItem = (String) items.get(nIndex);
			TextView tv = (TextView) v.findViewById(R.id.tv_item);
			tv.setText(szItem);

			v.setEnabled(m_ItemEnable[nIndex]);

			return v;
		}
	};

}
