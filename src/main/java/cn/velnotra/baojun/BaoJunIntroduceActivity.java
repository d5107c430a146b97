/*
 * Shows a fixed brand introduction from a layout and sets only the title; it loads no data.
 */
package cn.velnotra.baojun;

import android.os.Bundle;

/**
 * 宝骏品牌介绍（静态页面）
 */
public class BaoJunIntroduceActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baojunintroduce);
		setTitle(R.string.introduce_title);
	}
}
