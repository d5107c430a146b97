/*
 * Sorts provinces by comparing their names with a Collator for Locale.CHINA rather than by raw
 * character codes. Each comparator holds its own collator.
 */
package cn.velnotra.baojun.widget;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import cn.velnotra.baojun.model.Province;

/**
 * Orders provinces by the pinyin of their names (the Chinese collation rules sort by pinyin).
 */
public class PinyinComparator implements Comparator<Province> {

	private final Collator mCollator = Collator.getInstance(Locale.CHINA);

	@Override
	public int compare(Province lhs, Province rhs) {
		return mCollator.compare(lhs.getName(), rhs.getName());
	}
}
