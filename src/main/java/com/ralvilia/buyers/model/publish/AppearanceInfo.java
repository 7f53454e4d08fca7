/*
 * Holds an appearance inspection as nine Gson-mapped arrays of DetectResult, sized 4, 11, 4, 4,
 * 14, 4, 4, 11 and 4 for 60 items in all. Each construction fills every slot with a labelled
 * DetectResult read from a matching string-array resource, so it needs the application context to
 * be ready. clone gives the copy its own arrays and clones each non-null element into them, so the
 * copy's arrays are distinct from the original's.
 */
package com.ralvilia.buyers.model.publish;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.application.BuyerApplication;

public class AppearanceInfo implements Cloneable {

	/**
	 * The array length fixes how many items the section has; each appearence_items resource must
	 * hold at least as many strings or the initializer throws ArrayIndexOutOfBoundsException.
	 */
	@Expose
    @SerializedName("one")
	public DetectResult[] one = new DetectResult[4];
	
	@Expose
    @SerializedName("two")
	public DetectResult[] two = new DetectResult[11];
	
	@Expose
    @SerializedName("three")
	public DetectResult[] three = new DetectResult[4];
	
	@Expose
    @SerializedName("four")
	public DetectResult[] four = new DetectResult[4];
	
	@Expose
    @SerializedName("five")
	public DetectResult[] five = new DetectResult[14];
	
	@Expose
    @SerializedName("six")
	public DetectResult[] six = new DetectResult[4];
	
	@Expose
    @SerializedName("seven")
	public DetectResult[] seven = new DetectResult[4];
	
	@Expose
    @SerializedName("eight")
	public DetectResult[] eight = new DetectResult[11];
	
	@Expose
    @SerializedName("nine")
	public DetectResult[] nine = new DetectResult[4];
	

	{
		// Runs after the field initializers, so all nine arrays exist and hold only nulls here;
		// the null checks are therefore true for every slot on a fresh object.
		String[] appearanceItems;
		int i = 0;
		// Slot i of one takes label i of appearence_items_1, and likewise for each later section
		// with its own numbered resource; extra resource strings are ignored.
		appearanceItems = BuyerApplication.getAppContext().getResources().getStringArray(R.array.appearence_items_1);
		for (i = 0; i < one.length; i++) {
			if (one[i] == null) {
				one[i] = new DetectResult(appearanceItems[i]);
			}
		}
		appearanceItems = BuyerApplication.getAppContext().getResources().getStringArray(R.array.appearence_items_2);
		for (i = 0; i < two.length; i++) {
			if (two[i] == null) {
				two[i] = new DetectResult(appearanceItems[i]);
			}
		}
		appearanceItems = BuyerApplication.getAppContext().getResources().getStringArray(R.array.appearence_items_3);
		for (i = 0; i < three.length; i++) {
			if (three[i] == null) {
				three[i] = new DetectResult(appearanceItems[i]);
			}
		}
		appearanceItems = BuyerApplication.getAppContext().getResources().getStringArray(R.array.appearence_items_4);
		for (i = 0; i < four.length; i++) {
			if (four[i] == null) {
				four[i] = new DetectResult(appearanceItems[i]);
			}
		}
		appearanceItems = BuyerApplication.getAppContext().getResources().getStringArray(R.array.appearence_items_5);
		for (i = 0; i < five.length; i++) {
			if (five[i] == null) {
				five[i] = new DetectResult(appearanceItems[i]);
			}
		}
		appearanceItems = BuyerApplication.getAppContext().getResources().getStringArray(R.array.appearence_items_6);
		for (i = 0; i < six.length; i++) {
			if (six[i] == null) {
				six[i] = new DetectResult(appearanceItems[i]);
			}
		}
		appearanceItems = BuyerApplication.getAppContext().getResources().getStringArray(R.array.appearence_items_7);
		for (i = 0; i < seven.length; i++) {
			if (seven[i] == null) {
				seven[i] = new DetectResult(appearanceItems[i]);
			}
		}
		appearanceItems = BuyerApplication.getAppContext().getResources().getStringArray(R.array.appearence_items_8);
		for (i = 0; i < eight.length; i++) {
			if (eight[i] == null) {
				eight[i] = new DetectResult(appearanceItems[i]);
			}
		}
		appearanceItems = BuyerApplication.getAppContext().getResources().getStringArray(R.array.appearence_items_9);
		for (i = 0; i < nine.length; i++) {
			if (nine[i] == null) {
				nine[i] = new DetectResult(appearanceItems[i]);
			}
		}
	}

	@Override
	public AppearanceInfo clone() {
		// Stays null if super.clone throws, so callers get null in that case after the stack trace
		// is printed.
		AppearanceInfo appearanceInfo = null;
		try {
			// super.clone copies only the array references, so each array is replaced below with
			// its own clone before elements are cloned.
			appearanceInfo = (AppearanceInfo) super.clone();
			
			// An array clone is shallow, so the loop then swaps in a clone of each non-null
			// DetectResult; null slots stay null in the copy.
			appearanceInfo.one = one.clone();
			for (int i = 0; i < one.length; i++) {
				if (one[i] != null)
					appearanceInfo.one[i] = one[i].clone();
			}
			
			appearanceInfo.two = two.clone();
			for (int i = 0; i < two.length; i++) {
				if (two[i] != null)
					appearanceInfo.two[i] = two[i].clone();
			}
			
			appearanceInfo.three = three.clone();
			for (int i = 0; i < three.length; i++) {
				if (three[i] != null)
					appearanceInfo.three[i] = three[i].clone();
			}
			
			appearanceInfo.four = four.clone();
			for (int i = 0; i < four.length; i++) {
				if (four[i] != null)
					appearanceInfo.four[i] = four[i].clone();
			}
			
			appearanceInfo.five = five.clone();
			for (int i = 0; i < five.length; i++) {
				if (five[i] != null)
					appearanceInfo.five[i] = five[i].clone();
			}
			
			appearanceInfo.six = six.clone();
			for (int i = 0; i < six.length; i++) {
				if (six[i] != null)
					appearanceInfo.six[i] = six[i].clone();
			}

			appearanceInfo.seven = seven.clone();
			for (int i = 0; i < seven.length; i++) {
				if (seven[i] != null)
					appearanceInfo.seven[i] = seven[i].clone();
			}

			appearanceInfo.eight = eight.clone();
			for (int i = 0; i < eight.length; i++) {
				if (eight[i] != null)
					appearanceInfo.eight[i] = eight[i].clone();
			}

			appearanceInfo.nine = nine.clone();
			for (int i = 0; i < nine.length; i++) {
				if (nine[i] != null)
					appearanceInfo.nine[i] = nine[i].clone();
			}
			
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return appearanceInfo;
	}
}
