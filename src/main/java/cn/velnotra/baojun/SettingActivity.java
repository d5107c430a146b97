/*
 * Lets the user pick which icon fills each of three quick-start slots by dragging an item from a
 * grid onto a slot. The slot choices are indexes into QUICK_START_ICONS, kept in default
 * SharedPreferences under the keys "one", "two" and "three". onCreate loads them, tags each slot
 * view with a drag listener that carries its key, draws the icons and hands the same indexes to
 * the grid adapter. A drop parses the dragged text as an index, and switchQuickStart updates the
 * field, the slot image, the stored preference and the adapter in that order.
 */
package cn.velnotra.baojun;

import android.content.ClipData;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.DragEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.velnotra.baojun.adapter.QuickStartAdapter;
import cn.velnotra.baojun.utils.Log;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

/**
 * Description: 设置页和快捷按钮的更换页
 * 
 * @ClassName SettingActivity
 */
public class SettingActivity extends BaseActivity {
	private static final String TAG = "SettingActivity";
	private GridView mGridView;
	private QuickStartAdapter mQuickStartAdapter;
	/**
	 * Alias of QUICK_START_ICONS; every slot index is looked up here, so a stored value outside
	 * 0..11 throws ArrayIndexOutOfBoundsException.
	 */
	private int[] mQuickStartArray;
	/** The quick-start icons; MainActivity shows the same stored positions. */
	static final int[] QUICK_START_ICONS = new int[] { R.drawable.steward_tools_01,
			R.drawable.setting_tools_08, R.drawable.steward_tools_06,
			R.drawable.setting_tools_01, R.drawable.setting_tools_02,
			R.drawable.setting_tools_03, R.drawable.setting_tools_04,
			R.drawable.setting_tools_05, R.drawable.setting_tools_06,
			R.drawable.setting_tools_07, R.drawable.steward_tools_02,
			R.drawable.setting_tools_09, };

	private SharedPreferences mPref;
	private int mQuickStart1; // 第一个快捷按钮的图标array index
	private int mQuickStart2; // 第二个快捷按钮的图标array index
	private int mQuickStart3; // 第三个快捷按钮的图标array index
	private ImageView mQuickStart1Iv; // 第一个快捷按钮的图标
	private ImageView mQuickStart2Iv; // 第二个快捷按钮的图标
	private ImageView mQuickStart3Iv; // 第三个快捷按钮的图标
	private RelativeLayout mHowToUseRl; // “如何使用”提示

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		setTitle(R.string.setting_title);

		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		
		// Defaults apply only when a key is absent: 6, 3 and 4 give setting_tools_04,
		// setting_tools_01 and setting_tools_02, the same values SplashActivity writes.
		mQuickStart1 = mPref.getInt("one", 6);
		mQuickStart2 = mPref.getInt("two", 3);
		mQuickStart3 = mPref.getInt("three", 4);

		mQuickStartArray = QUICK_START_ICONS;

		mGridView = (GridView) findViewById(R.id.gv_setting);

		mHowToUseRl = (RelativeLayout) findViewById(R.id.rl_setting_how_to_use);

		mQuickStart1Iv = (ImageView) findViewById(R.id.iv_setting_quickstart_one);
		mQuickStart2Iv = (ImageView) findViewById(R.id.iv_setting_quickstart_two);
		mQuickStart3Iv = (ImageView) findViewById(R.id.iv_setting_quickstart_three);
		// The key given to each listener is both the slot selector and the preference key used in
		// switchQuickStart.
		mQuickStart1Iv
				.setOnDragListener(new QuickStartDragListener("one"));
		mQuickStart2Iv
				.setOnDragListener(new QuickStartDragListener("two"));
		mQuickStart3Iv
				.setOnDragListener(new QuickStartDragListener("three"));

		// Must run after the image views are found and the three indexes are loaded.
		setQuickStartIcon(); // 设置快捷按钮的图标

		// The adapter starts with the current three indexes; switchQuickStart passes it fresh ones
		// after each drop.
		mQuickStartAdapter = new QuickStartAdapter(this, mQuickStartArray,
				mQuickStart1, mQuickStart2, mQuickStart3);
		mGridView.setAdapter(mQuickStartAdapter);
	}

	/**
	 * 关闭“如何使用”的帮助提示
	 * 
	 * @param view
	 */
	public void onCloseHowToUse(View view) {
		// Only hides the view in this instance; nothing is stored, so a new onCreate lays the
		// layout out again.
		mHowToUseRl.setVisibility(View.GONE);

		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder.createEvent("android_按钮点击",
				"关闭设置页提示", null, null).build());
	}
	
	private void setQuickStartIcon() {
		mQuickStart1Iv.setImageResource(mQuickStartArray[mQuickStart1]);
		mQuickStart2Iv.setImageResource(mQuickStartArray[mQuickStart2]);
		mQuickStart3Iv.setImageResource(mQuickStartArray[mQuickStart3]);
	}
	
	/**
	 * An unknown key changes no slot but still writes the preference and refreshes the adapter.
	 */
	private void switchQuickStart(String whichQuickStart, int position) {
		if ("one".equals(whichQuickStart)) {
			mQuickStart1 = position;
			mQuickStart1Iv.setImageResource(mQuickStartArray[position]);
		} else if ("two".equals(whichQuickStart)) {
			mQuickStart2 = position;
			mQuickStart2Iv.setImageResource(mQuickStartArray[position]);
		} else if ("three".equals(whichQuickStart)) {
			mQuickStart3 = position;
			mQuickStart3Iv.setImageResource(mQuickStartArray[position]);
		}
		
		// commit writes synchronously, so a screen reading these keys right after sees the new
		// index; its boolean result is ignored.
		mPref.edit().putInt(whichQuickStart, position).commit();
		
		mQuickStartAdapter.updateQuickStartList(mQuickStart1, mQuickStart2, mQuickStart3);
	}
	
	private class QuickStartDragListener implements View.OnDragListener {
		private String mWhichQuickStart;

		public QuickStartDragListener(String whichQuickStart) {
			mWhichQuickStart = whichQuickStart;
		}
		
		@Override
		public boolean onDrag(View v, DragEvent event) {
			// Any action not listed below returns false.
			boolean result = false;

			switch (event.getAction()) {
			case DragEvent.ACTION_DRAG_STARTED: {
				Log.debug(TAG, "start drag");
				// Returning true here registers this slot for the rest of the drag, including
				// ACTION_DROP; false would keep drops from reaching it.
				result = true;
				break;
			}
			case DragEvent.ACTION_DROP: {
				Log.debug(TAG, "drop");

				// 拖拽数据为图标在数组中的位置
				ClipData.Item item = event.getClipData().getItemAt(0);
				// The first clip item's text must hold a decimal index such as "7"; other text
				// makes parseInt throw NumberFormatException.
				String position = item.getText().toString();

				Log.debug(TAG, "drag position = " + position + ", to " + mWhichQuickStart);

				// Dropping "7" on slot "two" sets mQuickStart2 to 7, shows setting_tools_05 and
				// stores "two" = 7.
				switchQuickStart(mWhichQuickStart, Integer.parseInt(position));
				result = true;
				break;
			}
			case DragEvent.ACTION_DRAG_ENTERED: {
				Log.debug("TAG", "drag entered");

				result = true;
				break;
			}

			case DragEvent.ACTION_DRAG_EXITED: {
				Log.debug("TAG", "drag exited");

				result = false;
				break;
			}

			}

			return result;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Starts the analytics activity session; onStop ends it.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		EasyTracker.getInstance(this).activityStop(this);
	}

}
