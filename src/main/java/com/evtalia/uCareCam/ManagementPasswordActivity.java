package com.evtalia.uCareCam;

import java.util.ArrayList;
import java.util.HashMap;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.dorratra.utils.InputStringLenDef;
import com.evtalia.utils.ByteTranform;
import com.evtalia.utils.MyListView;
import com.tutk.IOTC.AVIOCTRLDEFs;

/**
 * Changes the camera's password: rows for the old one and the new one typed twice. The framework's
 * OK (page 46, then page 1 here) checks them and sends the change; once the camera took it, the
 * camera is saved with the new password and connects with it from then on.
 */
public class ManagementPasswordActivity extends SettingCameraActivity {
	private static final int PASSWORD_REQ = 1458;
	/** Row labels: old, new, new again. */
	private static final int[] ROWS = { R.string.txtSecurityOldCode, R.string.txtSecurityNewCode,
			R.string.txtSecurityNewCodeAgain };

	private final String[] mInput = { "", "", "" };
	private String mNewPwd;
	private MyMultiTextInputManagementAdapter mAdapter;

	public ManagementPasswordActivity() {
		super(R.string.management_password);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < ROWS.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("text", getString(ROWS[i]));
			map.put("text2", "Please Input");
			rows.add(map);
		}
		mAdapter = new MyMultiTextInputManagementAdapter(this, rows);
		for (int i = 0; i < ROWS.length; i++)
			mAdapter.setHideColumn(i);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showInputDialog(position);
			}
		});
		MyListView.setListViewHeightBasedOnChildren(mListView);
	}

	/** The length is not limited while typing: OK rejects a new password that is too long. */
	private void showInputDialog(final int row) {
		AlertDialog.Builder customDia = new AlertDialog.Builder(getParent());
		View viewDia = LayoutInflater.from(this).inflate(R.layout.modify_dialog_edit_pwd, null);
		final EditText diaInput = (EditText) viewDia.findViewById(R.id.edit_User_Pwd);
		diaInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
		diaInput.setText(mInput[row]);
		customDia.setTitle(getString(ROWS[row]));
		customDia.setView(viewDia);
		customDia.setPositiveButton(getText(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mInput[row] = diaInput.getText().toString();
				MyMultiTextInputManagementAdapter.setText(row, mInput[row]);
				mAdapter.notifyDataSetChanged();
			}
		});
		customDia.setNegativeButton(getText(R.string.cancel), null);
		customDia.create().show();
	}

	private void showWarning(int message) {
		CameraListActivity.showAlert(getParent(), getText(R.string.tips_warning), getText(message),
				getText(R.string.ok));
	}

	public void onRefresh(int page, HashMap<String, Object> data) {
		if (page != 1)
			return;
		if (!mInput[0].equals(mDevice.View_Password))
			showWarning(R.string.dialog_wrongpwd);
		else if (mInput[1].length() == 0)
			showWarning(R.string.dialog_Password_CanNotEmpty);
		else if (mInput[1].length() > InputStringLenDef.MANAGER_PWD_MAX_LENGTH)
			showWarning(R.string.tips_password_too_long);
		else if (!mInput[1].equals(mInput[2]))
			showWarning(R.string.tips_password_not_same);
		else {
			mNewPwd = mInput[1];
			send(PASSWORD_REQ, AVIOCTRLDEFs.SMsgAVIoctrlSetPasswdReq.parseContent(mInput[0], mNewPwd));
		}
	}

	@Override
	protected void onReply(int type, byte[] data) {
		if (type != PASSWORD_REQ + 1)
			return;
		// status: 1 changed, else the camera refused the old password
		if (ByteTranform.byteAryToInt(data, 0) != 1) {
			showWarning(R.string.dialog_wrongpwd);
			return;
		}
		CameraListActivity.savePassword(this, mDevice, mCamera, mNewPwd);
		close();
	}
}
