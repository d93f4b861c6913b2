/*
 * Shows the recommended-app list that Comm.getInstance().getAppList returns, one row per AppInfo
 * with its title, its description and a marker that is visible only while the app is flagged new.
 * Tapping a row records the app as seen through Comm. It then clears the flag on the row's own
 * object, so the adapter redraws the row without the marker, and opens the app's URL with an
 * ACTION_VIEW intent.
 */
package com.rensara.filemanager.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rensara.filemanager.R;
import com.rensara.filemanager.comm.AppInfo;
import com.rensara.filemanager.comm.Comm;

public class AppListActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.applist);
		final ArrayAdapter<AppInfo> adapter=new ArrayAdapter<AppInfo>(this, R.layout.applist_item, Comm.getInstance().getAppList(this)){
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row=convertView!=null ? convertView : getLayoutInflater().inflate(R.layout.applist_item, parent, false);
				AppInfo app=getItem(position);
				((TextView)row.findViewById(R.id.app_title)).setText(app.getTitle());
				((TextView)row.findViewById(R.id.app_desc)).setText(app.getDesc());
				row.findViewById(R.id.app_new_icon).setVisibility(app.getIsNew() ? View.VISIBLE : View.GONE);
				return row;
			}
		};
		ListView list=(ListView)findViewById(R.id.app_listview);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AppInfo app=adapter.getItem(position);
				// The id must parse as a decimal int. The stored status is updated before the
				// in-memory flag, so both agree by the time the row redraws.
				Comm.getInstance().updateNewStatus(AppListActivity.this, Integer.parseInt(app.getId()));
				app.setIsNew(false);
				adapter.notifyDataSetChanged();
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getUrl())));
			}
		});
	}
}
