package cn.velnotra.baojun;

import android.os.Bundle;
import android.view.View;

/**
 * 首页
 */
public class MainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setTitle(R.string.app_name);
	}

	@Override
	protected int leftButtonVisibility() {
		return View.INVISIBLE;
	}
}
