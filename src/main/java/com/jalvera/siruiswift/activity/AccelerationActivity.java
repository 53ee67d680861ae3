/*
 * Shows a leveling screen. Accelerometer readings become pitch and roll angles that rotate two
 * indicator views and the text. The text turns green when the device is level in the vertical case
 * (pitch 0, roll 90) or the horizontal case (pitch 0, roll 0), and a fixed BLE command is sent
 * once the reading holds through a delay. A matching BLE frame delivered through EventBus freezes
 * sensor handling and opens a one-button dialog that sends the same command and closes the screen.
 * The sensor listener lives from onResume to onPause, and the EventBus subscription from onCreate
 * to onDestroy.
 */
package com.jalvera.siruiswift.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.dialog.Jelly;
import com.jalvera.siruiswift.dialog.NormalDialog;
import com.jalvera.siruiswift.dialog.OnBtnClickL;
import com.jalvera.siruiswift.manger.BleManger;
import com.jalvera.siruiswift.manger.EventBusManger;
import com.jalvera.siruiswift.manger.LKSensorManger;
import com.jalvera.siruiswift.utils.LogUtils;
import com.jalvera.siruiswift.utils.ToastUtils;

import me.jessyan.autosize.internal.CancelAdapt;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccelerationActivity extends Activity implements SensorEventListener, BleWriteResponse, CancelAdapt {

	/**
	 * Rotated by the roll angle, shifted by -90 in landscape.
	 */
	private View redView1;
	/**
	 * Rotated by the pitch angle.
	 */
	private View redView2;


	private SensorManager mSensorManager;
	private TextView valueTextView;
	private TextView goBackTextView;
	private AlertDialog mAlertDialog;
	public CountDownTimer cdt;
	private String TAG = "AccelerationActivity";
	/**
	 * True from the first level reading until an off-level one. It stops each further level
	 * reading from restarting the delay timer.
	 */
	private boolean isAdjustingNow = false;
	private TextView psTextView;
	/**
	 * Set when the confirmation BLE frame arrives. From then on, sensor events are ignored and
	 * later frames open no new dialog.
	 */
	private boolean mIsAdjustingOK;
	private CountDownTimer mCountDownTimer;
	private CountDownTimer mVerticalAdjuststart;
	private CountDownTimer mLandscapeAdjustStart;
	private AlertDialog.Builder mNormalDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acceleration);

		redView1 = findViewById(R.id.redView1);

		redView2 = findViewById(R.id.redView2);
		goBackTextView = (TextView)findViewById(R.id.goBackTextView);
		valueTextView = (TextView)findViewById(R.id.valueTextView);
		psTextView = (TextView)findViewById(R.id.psTextView);

		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

		EventBusManger.registerEventBus(this);

	}

	/**
	 * 在界面可见的时候注册传感器回调，并设置频率
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);// SENSOR_DELAY_GAME模式频率: 20ms
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (mIsAdjustingOK) {
			return;
		}
		float[] values = event.values;

		int sensorType = event.sensor.getType();

		float roll = 0;
		float pitch = 0;

		switch (sensorType) {
			case Sensor.TYPE_ACCELEROMETER:

				// Pitch is the angle of the z axis out of the x-y plane, and roll is the angle of
				// gravity within that plane, both converted to degrees. Values (0, 9.8, 0) give
				// pitch 0 and roll 0, and values (9.8, 0, 0) give pitch 0 and roll 90.
				pitch = (float) (Math.atan2(values[2], Math.sqrt(values[0] * values[0] + values[1] * values[1])) / Math.PI * 180);
				roll = (float) (Math.atan2(values[0], values[1]) / Math.PI * 180);

				break;
			default:
				return;
		}


		float fixedPitch;
		float fixedRoll;

		// A dead band treats any pitch within ±1 degree as 0. Outside it, the cast truncates
		// toward zero, so 1.7 becomes 1 and -1.7 becomes -1.
		if (pitch >= -1 && pitch <= 1) {
			fixedPitch = 0;
		} else {
			fixedPitch = (int) pitch;
		}


		// A roll in (89, 91] snaps to 90. Outside that range the cast still maps any roll in (-1,
		// 1) to 0, and for example 91.5 to 91.
		if (roll > 89 && roll <= 91) {
			fixedRoll = 90;
		} else {
			fixedRoll = (int) roll;
		}

		// In landscape the displayed and applied roll is shifted by -90, so a reading that snaps
		// to 90 shows as 0.
		if (LKSensorManger.isLandscape(this)) {
			valueTextView.setText(getString(R.string.pitch_axis) + fixedPitch + "\n" + getString(R.string.cross_roller) + (fixedRoll - 90));

			redView2.setRotation(fixedPitch);       //fixedRoll 垂直方向  fixedPitch 水平方向
			redView1.setRotation(fixedRoll - 90);

			goBackTextView.setRotation(fixedRoll - 90);

			valueTextView.setRotation(fixedRoll - 90);
			psTextView.setRotation(fixedRoll - 90);

		} else {

			valueTextView.setText(getString(R.string.pitch_axis) + fixedPitch + "\n" + getString(R.string.cross_roller) + fixedRoll);

			redView2.setRotation(fixedPitch);       //fixedRoll 垂直方向  fixedPitch 水平方向
			redView1.setRotation(fixedRoll);

			goBackTextView.setRotation(fixedRoll);

			valueTextView.setRotation(fixedRoll);
			psTextView.setRotation(fixedRoll);
		}
		LogUtils.i(TAG, "values1==" + fixedPitch + "||||values2" + fixedRoll);

		if (fixedPitch == 0 && fixedRoll == 90) {              //竖直方向调平台适配成功

			// For vertical level the guard returns early on repeated level readings. This keeps
			// the running 500 ms countdown from restarting, so the command fires once per level
			// episode.
			if (isAdjustingNow) {
				return;
			}
			isAdjustingNow = true;
			valueTextView.setTextColor(ContextCompat.getColor(this, R.color.colorGreen));
			psTextView.setTextColor(ContextCompat.getColor(this, R.color.colorGreen));
			// Cancelling any leftover timer first keeps at most one vertical countdown alive.
			if (mVerticalAdjuststart!=null){
				mVerticalAdjuststart.cancel();
				mVerticalAdjuststart = null;
			}
             mVerticalAdjuststart = new CountDownTimer(500, 100) {
                 @Override
                 public void onTick(long l) {

                 }

                 @Override
                 public void onFinish() {
                	 sendStartMotorCommand();
                 }
             }.start();
		} else if (fixedPitch == 0 && fixedRoll == 0) {
			// Horizontal level works the same way but holds for 2000 ms before sending the
			// command.
			if (isAdjustingNow) {
				return;
			}

			isAdjustingNow = true;
			valueTextView.setTextColor(ContextCompat.getColor(this, R.color.colorGreen));
			psTextView.setTextColor(ContextCompat.getColor(this, R.color.colorGreen));

			if (mLandscapeAdjustStart!=null){
				mLandscapeAdjustStart.cancel();
				mLandscapeAdjustStart = null;
			}
			mLandscapeAdjustStart = new CountDownTimer(2000, 1000) {   //注意:记得停止计时
				@Override
				public void onTick(long l) {

				}

				@Override
				public void onFinish() {
                    sendStartMotorCommand();         //水平方向调平适配成功后发送命令
				}
			}.start();


		} else {



			// Any off-level reading rearms the guard, turns the text red and cancels both
			// countdowns. The command is therefore sent only if no off-level reading arrives
			// during the delay.
			isAdjustingNow = false;
			valueTextView.setTextColor(ContextCompat.getColor(this, R.color.colorRed));
			psTextView.setTextColor(ContextCompat.getColor(this, R.color.colorRed));
			if (mLandscapeAdjustStart!=null){
				mLandscapeAdjustStart.cancel();
				mLandscapeAdjustStart = null;
			}
			if (mVerticalAdjuststart!=null){
				mVerticalAdjuststart.cancel();
				mVerticalAdjuststart = null;

			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode){
			// The back key closes the screen without sending the command, unlike goBack.
			case KeyEvent.KEYCODE_BACK:
				finish();
				return true;
			default:
				return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 监听返回按钮
	 * @param view
	 */
	public void goBack(View view) {
		// Leaving through this handler always sends the command first, whether or not the device
		// reached level.
		sendStartMotorCommand();
		finish();
	}


	@Override
	public void onAccuracyChanged(Sensor sensor, int i) {

	}



	@Override
	public void onDestroy() {

		// Releases the EventBus subscription taken in onCreate. The sensor unregister repeats the
		// one in onPause.
		EventBusManger.unRegisterEventBus(this);
		if (mAlertDialog != null) {
			mAlertDialog.dismiss();
		}

		mSensorManager.unregisterListener(this);


		isAdjustingNow = false;
		mIsAdjustingOK = false;
		super.onDestroy();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregistering the listener and cancelling the countdowns keeps a pending delayed command
		// from firing while the screen is not in the foreground.
		mSensorManager.unregisterListener(this);
		if (mAlertDialog != null) {
			mAlertDialog.dismiss();
			mAlertDialog = null;
		}
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
			mCountDownTimer = null;
		}
		if (mLandscapeAdjustStart != null) {
			mLandscapeAdjustStart.cancel();
			mLandscapeAdjustStart = null;
		}
		if (mVerticalAdjuststart != null) {
			mVerticalAdjuststart.cancel();
			mVerticalAdjuststart = null;
		}
	}

	/**
	 * 蓝牙写入结果回调
	 */
	@Override
	public void onResponse(int code) {
		// Write-result callback: code 0 shows the success toast, and any other code shows the
		// failure toast.
		if (code == 0) {
			ToastUtils.showShortToast(R.string.text_datasavesuccess);
		} else
			ToastUtils.showShortToast(R.string.text_datasavefail);
	}

	/**
	 * EventBus
	 * 蓝牙数据的处理
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBleEvent(byte[] data) {
		// Incoming bytes are compared as a hex string against one fixed frame, and any other frame
		// is ignored.
		String dataStr = BleManger.getBleManger().bytesToHexString(data);

		if ("ff13001326".equals(dataStr)) {
			// Only onDestroy clears this flag, so the dialog opens at most once per activity
			// instance.
			if (mIsAdjustingOK) {
				return;
			}

			mIsAdjustingOK = true;
			final NormalDialog dialog = new NormalDialog(this);
			try {
				dialog.isTitleShow(false)
						.bgColor(getResources().getColor(R.color.white))
						.cornerRadius(5)
						.content(getResources().getString(R.string.acceleration_ps2))
						.contentGravity(Gravity.CENTER)
						.contentTextColor(getResources().getColor(R.color.colorBalck))
						.dividerColor(Color.parseColor("#DCDCDC"))
						.btnNum(1)
						.btnText(getResources().getString(R.string.txt_ok))
						.btnTextSize(15.5f, 15.5f)
						.btnPressColor(Color.parseColor("#85D3EF"))
						.widthScale(0.5f)
						.heightScale(0.5f)
						.showAnim(Jelly.class.newInstance())
						.show();

				// Confirming sends the command, closes the dialog and finishes the activity.
				dialog.setOnBtnClickL(
						new OnBtnClickL() {
							@Override
							public void onBtnClick() {

								sendStartMotorCommand();

								dialog.dismiss();
								finish();
							}
						}
				);


			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			}
			// Runs whether or not the chained setup above threw while creating the Jelly
			// animation.
			dialog.show();
		}
	}

	/**
	 * 发送开始调电机命令
	 */
	private void sendStartMotorCommand() {
		// A fixed five-byte frame shared by both countdowns, goBack and the dialog button.
		BleManger.getBleManger().sendToBle(new byte[]{(byte) 0xFF, 0x11, 0x00, 0x11, 0x22});
	}

}
