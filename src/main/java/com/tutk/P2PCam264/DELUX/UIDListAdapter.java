/*
 * Adapts two parallel string lists, device UIDs and device info, to list rows, with both filled
 * through the add methods. Each added item triggers a redraw. Row count comes from the UID list,
 * and getView reads deviceInfo at the same index. Each row's delete button opens a confirmation
 * dialog. Confirming runs DeleteDeviceTask, which authenticates with the email and password
 * currently typed in AccountInfoActivity and calls the cloud delete API. On success the task asks
 * the activity to fetch its UID list again; otherwise it shows an error dialog or opens the
 * verification screen.
 */
package com.tutk.P2PCam264.DELUX;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.P2PCam264.DeviceOnCloud.NotVerificationActivity;
import com.elvolin.znmy.R;

import general.VSaaS_JSON_API;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UIDListAdapter extends BaseAdapter {
	/**
	 * Defines the row count; deviceInfo must hold at least as many entries whenever the list
	 * draws, since it is read by the same position.
	 */
	private ArrayList<String> uid = new ArrayList<String>();
	private ArrayList<String> deviceInfo = new ArrayList<String>();
	private LayoutInflater inflater;
	private AccountInfoActivity accountActivity;

	public UIDListAdapter(AccountInfoActivity activity) {
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.accountActivity = activity;
	}

	public void addUIDItem(String item) {
		uid.add(item);
		notifyDataSetChanged();
	}

	public void addDeviceInfoItem(String item) {
		deviceInfo.add(item);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return uid.size();
	}

	@Override
	public Object getItem(int position) {
		return uid.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it shifts whenever earlier rows are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Inflates only when no recycled view is offered; the ViewHolder stored in the tag saves
		// repeating the findViewById lookups on reuse.
		if (convertView == null) {

			holder = new ViewHolder();
			// With a null parent, the layout_* attributes on the row's root element are not
			// applied.
			convertView = inflater.inflate(R.layout.uid_item, null);
			holder.uidText = (TextView) convertView.findViewById(R.id.uid);
			holder.deviceInfoText = (TextView) convertView.findViewById(R.id.deviceInfo);
			holder.deleteButton = (ImageButton) convertView.findViewById(R.id.deleteButton);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.uidText.setText(uid.get(position));
		holder.deviceInfoText.setText(deviceInfo.get(position));

		// A fresh listener is attached on every bind, so a recycled button always deletes the row
		// it currently shows.
		holder.deleteButton.setOnClickListener(new deleteButtonOnClick(accountActivity, position));
		// A focusable child would keep the ListView row itself from receiving clicks.
		holder.deleteButton.setFocusable(false);
		// A row with an empty UID hides its delete button; a row with a UID shows it again, since
		// the view may be recycled from an empty row.
		if (holder.uidText.getText().equals("")) {
			holder.deleteButton.setVisibility(View.INVISIBLE);
		} else {
			holder.deleteButton.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	public static class ViewHolder {

		public TextView uidText;
		public TextView deviceInfoText;
		public ImageButton deleteButton;

	}

	/**
	 * Holds the row position captured at bind time; the UID is looked up from the shared list by
	 * that index when clicked and again when confirmed.
	 */
	public class deleteButtonOnClick implements View.OnClickListener {

		private Context context;
		private int position;

		public deleteButtonOnClick(Context context, int pos) {
			this.context = context;
			this.position = pos;

		}

		@Override
		public void onClick(View v) {
			Log.i("BotCam", "delete position:" + uid.get(this.position));
			AlertDialog.Builder alert = new AlertDialog.Builder(context);
			alert.setTitle(R.string.tips_warning);
			alert.setMessage(context.getString(R.string.txtDeleteDevice) + "\n" + uid.get(this.position));
			alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					DeleteDeviceTask deleteDeviceTask = new DeleteDeviceTask();
					// Re-reads the UID by index at confirm time from the adapter's current list.
					deleteDeviceTask.uid = uid.get(position);
					// Credentials come from the activity's text fields as they stand at confirm
					// time.
					deleteDeviceTask.user_email = accountActivity.emailEditText.getText().toString();
					deleteDeviceTask.user_password = accountActivity.passwordEditText.getText().toString();
					deleteDeviceTask.execute();

				}
			});

			alert.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			});
			alert.show();
		}

	}

	/**
	 * Inputs arrive through the three fields set before execute(), not through the varargs
	 * parameters.
	 */
	private class DeleteDeviceTask extends AsyncTask<String, Integer, String> {
		String uid;
		String user_email;
		String user_password;

		@Override
		protected String doInBackground(String... params) {

			String result = null;
			// A null token or the no-network marker leaves result null, which onPostExecute
			// reports as a generic API error.
			String token = VSaaS_JSON_API.JWT_Auth(user_email, user_password);
			if (token != null) {
				if (token.equals("VSaaS_API_ERR_NO_NETWORK")) {
					Log.i("BotCam", "VSaaS_API_ERR_NO_NETWORK");

				} else {
					// The response is a JSON string whose "code" field decides the outcome in
					// onPostExecute.
					result = VSaaS_JSON_API.DevicecAPI_Del(token, uid);
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			if (result == null) {
				Custom_OkCancel_Dialog dlg = new Custom_OkCancel_Dialog(accountActivity, accountActivity.getString(R.string.txt_api_tips_err), accountActivity
						.getResources().getString(R.string.ok));
				dlg.setCanceledOnTouchOutside(false);
				dlg.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
				dlg.show();
				return;
			}

			try {
				JSONObject jObject = new JSONObject(result);
				// Code "1": the device was removed, so a toast is shown and the activity is asked
				// to fetch the UID list again.
				if (jObject.getString("code").equals("1")) {
					Toast.makeText(accountActivity, accountActivity.getString(R.string.tips_remove_camera_ok), Toast.LENGTH_SHORT).show();
					accountActivity.startGetAccountUIDList();

				} else if (jObject.getString("code").equals("-5")) {
					Log.i("BotCam", "login - RESP_USER_NOT_ACTIVE");
					Intent mainIntent = new Intent(accountActivity, NotVerificationActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putString("email", user_email);
					mBundle.putString("pw", user_password);
					mainIntent.putExtras(mBundle);
					accountActivity.startActivity(mainIntent);

				} else if (jObject.getString("code").equals("-2")) {
					Log.i("BotCam", "login - RESP_USER_INCORRECT");
					Custom_OkCancel_Dialog dlg = new Custom_OkCancel_Dialog(accountActivity, accountActivity.getString(R.string.txt_api_tips_not_correct),
							accountActivity.getResources().getString(R.string.ok));
					dlg.setCanceledOnTouchOutside(false);
					dlg.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
					dlg.show();

				} else {

					Custom_OkCancel_Dialog dlg = new Custom_OkCancel_Dialog(accountActivity, accountActivity.getString(R.string.txt_api_tips_err), accountActivity
							.getResources().getString(R.string.ok));
					dlg.setCanceledOnTouchOutside(false);
					dlg.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
					dlg.show();
				}
			} catch (JSONException e) {

				e.printStackTrace();

				Custom_OkCancel_Dialog dlg = new Custom_OkCancel_Dialog(accountActivity, accountActivity.getString(R.string.txt_api_tips_err), accountActivity
						.getResources().getString(R.string.ok));
				dlg.setCanceledOnTouchOutside(false);
				dlg.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
				dlg.show();
			}
		}

	}
}
