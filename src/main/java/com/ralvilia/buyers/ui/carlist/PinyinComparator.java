/*
 * The Comparator<BrandEntity> method always returns 0, so sorting brands with it leaves them in
 * their existing order.
 */
package com.ralvilia.buyers.ui.carlist;

import com.ralvilia.buyers.model.car.CarBrand;
import com.ralvilia.buyers.ui.carlist.entity.BrandEntity;

import java.util.Comparator;

public class PinyinComparator implements Comparator<BrandEntity> {

	/**
	 * Compares only the first spell character, placing "@" first and "#" last, e.g. "@" before "A"
	 * before "#"; an empty spell throws.
	 */
	public int compare(CarBrand o1, CarBrand o2) {
		if (("" + o1.getSpell().charAt(0)).equals("@")
				|| ("" + o2.getSpell().charAt(0)).equals("#")) {
			return -1;
		} else if (("" + o1.getSpell().charAt(0)).equals("#")
				|| ("" + o2.getSpell().charAt(0)).equals("@")) {
			return 1;
		} else {
			return ("" + o1.getSpell().charAt(0)).compareTo(""
					+ o2.getSpell().charAt(0));
		}
	}

	@Override
	public int compare(BrandEntity lhs, BrandEntity rhs) {
		return 0;
	}

}
