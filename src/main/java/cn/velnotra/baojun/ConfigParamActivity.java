/*
 * Shows the configuration parameters for the car named in the "intent_carname" extra, using a
 * ListView with a header and footer that ConfigParamAdapter fills. The header holds the car image
 * and a model label, and tapping the label opens a dialog listing the model names for that car. A
 * dialog choice is used as a position into mCarModelArray, which holds the adapter's own model
 * keys, so the dialog list and that array are matched by index. For the combined 610 entry, the
 * CROSS models come before the plain 610 models in both arrays.
 */
package cn.velnotra.baojun;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnotra.baojun.adapter.ConfigParamAdapter;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.HashMap;

public class ConfigParamActivity extends BaseActivity {

	private ListView mConfigParamLv;
	private RelativeLayout mConfigParamHeaderRl;
	private RelativeLayout mConfigParamFooterView;
	private ConfigParamAdapter mConfigParamAdapter;

	private String[] mCrossCarModelArray;
	private String[] m610CarModelArray;

	private ImageView mCarIv;
	private TextView mCarModelTv;

	private String mCarName;
	private String[] mCarModelArray;
	private String[] mDialogCarModelArray;
	/**
	 * Keys must match the incoming car name exactly, and the values are the labels shown in the
	 * model dialog. A name that is not a key leaves mDialogCarModelArray null.
	 */
	private HashMap<String, String[]> mDialogCarModelsMap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_configparam);
		setTitle(R.string.configparam);

		// 对话框显示车型
		mDialogCarModelsMap = new HashMap<String, String[]>();
		mDialogCarModelsMap.put("宝骏730",
				new String[]{
				"宝骏730 1.5L 手动 标准型",
				"宝骏730 1.5L 手动 舒适型",
				"宝骏730 1.5L 手动 舒适型（ESP版）",
				"宝骏730 1.5L 手动 豪华型",
				"宝骏730 1.5L 手动 豪华导航版（ESP版）",
				"宝骏730 1.8L 手动 舒适型"
				});
		mDialogCarModelsMap.put("宝骏610&610CROSS",
				new String[]{
				"宝骏610 CROSS 1.5L 手动 标准型",
				"宝骏610 CROSS 1.5L手动 舒适型",
				"宝骏610 CROSS 1.5L 自动 舒适型",
				"宝骏610 CROSS 1.5L 自动 豪华型",
				"宝骏610 1.5L 手动 标准型",
				"宝骏610 1.5L 手动 舒适型",
				"宝骏610 1.5L 自动 舒适型",
				"宝骏610 1.8L 自动 豪华型"
				});
		mDialogCarModelsMap.put("2014款宝骏630",
				new String[]{
				"2014款宝骏630 1.5L 手动 标准型",
				"2014款宝骏630 1.5L 手动 舒适型",
				"2014款宝骏630 1.5L 手动 精英型",
				"2014款宝骏630 1.5L 自动 舒适型",
				"2014款宝骏630 1.5L 自动 精英型",
				"2013款宝骏630 1.8L 手动 舒适型",
				"2013款宝骏630 1.8L 手动 精英型",
				"2013款宝骏630 1.8L 自动 舒适型",
				"2013款宝骏630 1.8L 自动 精英型"
				});
		mDialogCarModelsMap.put("宝骏乐驰",
				new String[]{
				"P-TEC 1.0L超值版优越型",
				"P-TEC 1.0L超值版活力型",
				"P-TEC 1.2L运动款优越型",
				"P-TEC 1.2L运动款活力型",
				"P-TEC 1.2L运动款时尚型"
				});

		mConfigParamLv = (ListView)findViewById(R.id.lv_configparam);
		mConfigParamHeaderRl= (RelativeLayout)getLayoutInflater().inflate(R.layout.view_configparam_header, null);
		mCarIv = (ImageView)mConfigParamHeaderRl.findViewById(R.id.iv_configparam_car);
		mCarModelTv = (TextView)mConfigParamHeaderRl.findViewById(R.id.tv_configparam_car_model);
		mCarModelTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showCarModelsDialog();
				
				// Google Analytics
		        EasyTracker easyTracker = EasyTracker.getInstance(ConfigParamActivity.this);
				easyTracker.send(MapBuilder.createEvent("android_按钮点击", "选择车型", null, null).build());
			}
			
		});
		mConfigParamFooterView = (RelativeLayout)getLayoutInflater().inflate(R.layout.view_configparam_footer, null);
		// Header and footer are added before setAdapter below, which older ListView versions
		// require.
		mConfigParamLv.addHeaderView(mConfigParamHeaderRl);
		mConfigParamLv.addFooterView(mConfigParamFooterView);

		// The extra must be present, because equals is called on it directly at the next check.
		mCarName = getIntent().getStringExtra("intent_carname");

		setCarImage(mCarName);
		mConfigParamAdapter = new ConfigParamAdapter(this, mCarName);

		if (mCarName.equals("宝骏610&610CROSS")) {
			mCrossCarModelArray = mConfigParamAdapter.getCarModels("610CROSS");
			m610CarModelArray = mConfigParamAdapter.getCarModels("宝骏610");
			// Concatenates the two adapter arrays, CROSS first, to match the order of the dialog's
			// "宝骏610&610CROSS" list.
			mCarModelArray = new String[mCrossCarModelArray.length + m610CarModelArray.length];
			System.arraycopy(mCrossCarModelArray, 0, mCarModelArray, 0, mCrossCarModelArray.length);
			System.arraycopy(m610CarModelArray, 0, mCarModelArray, mCrossCarModelArray.length, m610CarModelArray.length);
		} else {
			mCarModelArray = mConfigParamAdapter.getCarModels(mCarName);
		}

		mDialogCarModelArray = mDialogCarModelsMap.get(mCarName);

		// Shows the first model as the initial selection. This needs at least one entry in
		// mCarModelArray.
		setCarModelText(mCarName, 0);

		mConfigParamLv.setAdapter(mConfigParamAdapter);
	}

	private void setCarImage(String carName) {
		if ("宝骏730".equals(carName)) {
			mCarIv.setImageResource(R.drawable.car_green_config_png);
		} else if ("宝骏610&610CROSS".equals(carName)) {
			mCarIv.setImageResource(R.drawable.model_car_gray_610cross);
		} else if ("2014款宝骏630".equals(carName)) {
			mCarIv.setImageResource(R.drawable.img_baojun_brown630);
		} else if ("宝骏乐驰".equals(carName)) {
			mCarIv.setImageResource(R.drawable.img_baojun_lechi);
		}
	}

	/**
	 * The 宝骏乐驰 label puts the car name on its own line above the model entry. Other cars show only
	 * the entry.
	 */
	private void setCarModelText(String carName, int which) {
		if (carName.equals("宝骏乐驰")) {
			mCarModelTv.setText(mCarName + "\n" + mCarModelArray[which]);
		} else {
			mCarModelTv.setText(mCarModelArray[which]);
		}
	}

	public void showCarModelsDialog() {
		AlertDialog chooseCarModelsDialog = new AlertDialog.Builder(this)
		.setItems(mDialogCarModelArray, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog position goes to the adapter as a key from mCarModelArray rather than
				// as the dialog's label text, and the header label is updated with the same index.
				mConfigParamAdapter.changeCarModels(mCarModelArray[which]);
				setCarModelText(mCarName, which);
			}
		})
		.create();
		chooseCarModelsDialog.show();
	}

    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

}
