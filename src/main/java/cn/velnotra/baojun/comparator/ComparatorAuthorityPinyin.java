package cn.velnotra.baojun.comparator;

import cn.velnotra.baojun.model.AuthorityToPay;

import java.util.Comparator;

public class ComparatorAuthorityPinyin implements Comparator<AuthorityToPay>{

	@Override
	public int compare(AuthorityToPay aa1, AuthorityToPay aa2) {
		// Case-sensitive UTF-16 order of pinyin; a null pinyin throws NullPointerException.
		return aa1.getPinyin().compareTo(aa2.getPinyin());
	}

}
