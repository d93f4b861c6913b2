/*
 * Browses folders as a list. It starts in the folder given by the launching intent's data URI, or
 * in external storage when there is none, and lists that folder's entries sorted by
 * FileListSorter. Tapping a folder descends into it, and a stack of earlier folders lets Back
 * climb out again. The listing is rebuilt on every onResume, so settings changed elsewhere take
 * effect on return. At start a background thread refreshes the app list through Comm and then
 * rebuilds the options menu. A context menu zips the pressed entry on a worker thread behind a
 * cancellable progress dialog.
 */
package com.rensara.filemanager.activity;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rensara.filemanager.R;
import com.rensara.filemanager.callbacks.OperationCallback;
import com.rensara.filemanager.comm.Comm;
import com.rensara.filemanager.model.FileListEntry;
import com.rensara.filemanager.util.AbortionFlag;
import com.rensara.filemanager.util.FileListSorter;
import com.rensara.filemanager.util.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.LinkedList;

public class BaseFileListActivity extends ListActivity {
	
	/**
	 * The folder whose contents the adapter holds; every listContents call reads it.
	 */
	private File currentDir;
	/**
	 * Folders left by descending, most recent first: pushed on entering a subfolder and popped on
	 * Back.
	 */
	private LinkedList<File> history=new LinkedList<File>();
	private ArrayAdapter<FileListEntry> adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		adapter=new ArrayAdapter<FileListEntry>(this, R.layout.explorer_item){
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row=convertView!=null ? convertView : getLayoutInflater().inflate(R.layout.explorer_item, parent, false);
				FileListEntry entry=getItem(position);
				((TextView)row.findViewById(R.id.explorer_resName)).setText(entry.getName());
				((TextView)row.findViewById(R.id.explorer_resMeta)).setText(Formatter.formatFileSize(getContext(), entry.getSize())
						+" "+DateFormat.getDateTimeInstance().format(entry.getLastModified()));
				return row;
			}
		};
		setListAdapter(adapter);
		registerForContextMenu(getListView());
		Uri data=getIntent().getData();
		// Only the URI's path part is used; its scheme and host are ignored.
		currentDir=data!=null ? new File(data.getPath()) : Environment.getExternalStorageDirectory();
		Comm.getInstance().showCommentTips(this);
		// The refresh runs off the UI thread, and invalidateOptionsMenu is posted back to it so
		// that onPrepareOptionsMenu reads the updated status.
		new Thread(){
			public void run() {
				Comm.getInstance().updateAppList(BaseFileListActivity.this);
				runOnUiThread(new Runnable(){
					public void run() {
						invalidateOptionsMenu();
					}
				});
			}
		}.start();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		listContents();
	}
	
	/**
	 * Rebuilds the adapter from scratch, so new files such as a fresh .zip appear. Sorting follows
	 * all the adds and uses a new FileListSorter built from the current context each time.
	 */
	private void listContents() {
		adapter.clear();
		for(File file:currentDir.listFiles())
			adapter.add(new FileListEntry(file));
		adapter.sort(new FileListSorter(this));
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		File file=adapter.getItem(position).getPath();
		// Only folders open; tapping a file does nothing.
		if(file.isDirectory()){
			history.push(currentDir);
			currentDir=file;
			listContents();
		}
	}
	
	@Override
	public void onBackPressed() {
		// With no history the activity closes as usual; otherwise Back returns to the previous
		// folder.
		if(history.isEmpty())
			super.onBackPressed();
		else{
			currentDir=history.pop();
			listContents();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.options_menu, menu);
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Status 1 shows the plain market item and 2 shows the one marked new; any other value
		// hides both.
		int status=Comm.getInstance().getAppListStatus(this);
		menu.findItem(R.id.menu_market).setVisible(status==1);
		menu.findItem(R.id.menu_market_new).setVisible(status==2);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
			case R.id.menu_market:
			case R.id.menu_market_new:
				startActivity(new Intent(this, AppListActivity.class));
				return true;
			case R.id.menu_settings:
				startActivity(new Intent(this, SettingsActivity.class));
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		getMenuInflater().inflate(R.menu.context_menu, menu);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if(item.getItemId()==R.id.menu_zip){
			zip(adapter.getItem(((AdapterContextMenuInfo)item.getMenuInfo()).position).getPath());
			return true;
		}
		return super.onContextItemSelected(item);
	}
	
	private void zip(final File file) {
		// The Cancel button sets this flag on the UI thread, and ZipUtil receives the same flag on
		// the worker thread.
		final AbortionFlag flag=new AbortionFlag();
		final ProgressDialog dialog=new ProgressDialog(this);
		dialog.setMessage(getString(R.string.zip_in_progress));
		dialog.setCancelable(false);
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				flag.abort();
			}
		});
		// Runs on the UI thread when no exception escaped the job. If Cancel was pressed, the
		// toast says aborted rather than success.
		final OperationCallback<Void> callback=new OperationCallback<Void>() {
			public Void onSuccess() {
				Comm.getInstance().DisplayToast(BaseFileListActivity.this, getString(flag.isAborted() ? R.string.zip_aborted : R.string.zip_success));
				return null;
			}
			public void onFailure(Throwable throwable) {
				Comm.getInstance().DisplayToast(BaseFileListActivity.this, getString(R.string.zip_failed));
			}
		};
		dialog.show();
		new Thread(){
			public void run() {
				Throwable error=null;
				try{
					// The archive is written beside the source with .zip appended, so docs becomes
					// docs.zip.
					String dest=file.getPath()+".zip";
					// An empty folder is reported as a failure, and no archive is attempted.
					if(!file.isDirectory())
						ZipUtil.zipFile(file.getPath(), dest, flag);
					else if(file.list().length>0)
						ZipUtil.zipFolder(file.getPath(), dest, flag);
					else
						throw new IOException("empty folder");
				}catch(Throwable t){
					// Catching Throwable sends any error, not only IOException, to onFailure
					// instead of ending the thread.
					error=t;
				}
				final Throwable failure=error;
				runOnUiThread(new Runnable(){
					public void run() {
						dialog.dismiss();
						if(failure==null)
							callback.onSuccess();
						else
							callback.onFailure(failure);
						// The listing is refreshed after either outcome so that a new archive
						// shows up.
						listContents();
					}
				});
			}
		}.start();
	}
}
