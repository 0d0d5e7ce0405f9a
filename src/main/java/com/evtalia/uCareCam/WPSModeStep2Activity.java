/*
 * Second WPS step: it shows the step 2 title and the WPS instructions in the setting_step layout,
 * which the next WPS step also uses. Its Next button opens WIFIConnectListActivity as a child of
 * the enclosing TabGroupActivity. A click less than 500 ms after the last accepted one is ignored,
 * as in the first step.
 */
package com.evtalia.uCareCam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class WPSModeStep2Activity extends Activity implements View.OnClickListener
{
	private static final String TAG = "WPSModeStep2Activity";
	private Button btnNext;
	private TextView txtStep;
	private TextView txtStepContent;
	private long preTime = 0;
	int SettingStep, btnIndex;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setupViewComponent();
	}

	public void setupViewComponent()
	{
		setContentView(R.layout.setting_step);

		txtStep = (TextView) findViewById(R.id.txtStep);
		txtStepContent = (TextView) findViewById(R.id.txtStepContent);

		txtStep.setText(getText(R.string.step_2));
		txtStepContent.setText(getText(R.string.step_2wps_info));

		btnNext = (Button) findViewById(R.id.btnNext1);
		btnNext.setOnClickListener(this);

	}

	@Override
	public void onClick(View v)
	{
		if(preTime == 0)
		{
			preTime = System.currentTimeMillis();
		}else
		{
			if(System.currentTimeMillis() - preTime < 500)
			{
				return;
			}
			else
			{
				preTime = System.currentTimeMillis();
			}
		}

		TabGroupActivity parentActivity = (TabGroupActivity) this.getParent();
		Intent intent = new Intent();
		intent.setClass(this, WIFIConnectListActivity.class);
		Bundle bundle = new Bundle();
		// Two true flags and button index 2 are handed to WIFIConnectListActivity in the extras.
		// The parent starts it under the child id "step2_2".
		bundle.putBoolean("stepLaunch", true);
		bundle.putBoolean("stepConnectRouter", true);
		bundle.putInt("btnIndex", 2);
		intent.putExtras(bundle);
		parentActivity.startChildActivity("step2_2", intent);

	}

}
