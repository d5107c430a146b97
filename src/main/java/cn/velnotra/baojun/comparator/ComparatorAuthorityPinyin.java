/*
 * Orders AuthorityToPay items by comparing their pinyin strings in natural, case-sensitive String
 * order.
 */
package cn.velnotra.baojun.comparator;

import cn.velnotra.baojun.model.AuthorityToPay;

import java.util.Comparator;

public class ComparatorAuthorityPinyin implements Comparator<AuthorityToPay>{

	@Override
	public int compare(AuthorityToPay lhs, AuthorityToPay rhs) {
		return lhs.getPinyin().compareTo(rhs.getPinyin());
	}

}
