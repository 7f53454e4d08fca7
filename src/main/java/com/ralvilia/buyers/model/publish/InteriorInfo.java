/*
 * Holds six sections of interior items as DetectResult arrays of fixed sizes 6, 9, 10, 4, 9 and 3,
 * 41 items in all, under the Gson keys "one" to "six". The constructor fills each slot with a
 * named item taken from string-array resources. clone yields a copy whose arrays and items are
 * separate objects, and toString prints every section.
 */
package com.ralvilia.buyers.model.publish;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvilia.buyers.R;

import java.util.Arrays;

/**
 * 内观
 */
public class InteriorInfo implements Cloneable {
    @Expose
    @SerializedName("one")
    public DetectResult[] one = new DetectResult[6];
    @Expose
    @SerializedName("two")
    public DetectResult[] two = new DetectResult[9];
    @Expose
    @SerializedName("three")
    public DetectResult[] three = new DetectResult[10];
    @Expose
    @SerializedName("four")
    public DetectResult[] four = new DetectResult[4];
    @Expose
    @SerializedName("five")
    public DetectResult[] five = new DetectResult[9];
    @Expose
    @SerializedName("six")
    public DetectResult[] six = new DetectResult[3];

    /**
     * Each section takes its names from its own interior_N_entries array: slot i gets position i
     * and the i-th name, so two[3] becomes DetectResult(3, fourth entry of interior_2_entries).
     * Each resource array needs at least as many entries as its section has slots, or org[i]
     * throws ArrayIndexOutOfBoundsException. The arrays are freshly allocated here, so the null
     * checks pass and every slot is filled.
     */
    public InteriorInfo() {
        String[] org;

        org = GlobalInfo.resources.getStringArray(R.array.interior_1_entries);
        for (int i = 0; i < one.length; i++) {
            if (one[i] == null)
                one[i] = new DetectResult(i, org[i]);
        }

        org = GlobalInfo.resources.getStringArray(R.array.interior_2_entries);
        for (int i = 0; i < two.length; i++) {
            if (two[i] == null)
                two[i] = new DetectResult(i, org[i]);
        }

        org = GlobalInfo.resources.getStringArray(R.array.interior_3_entries);
        for (int i = 0; i < three.length; i++) {
            if (three[i] == null)
                three[i] = new DetectResult(i, org[i]);
        }

        org = GlobalInfo.resources.getStringArray(R.array.interior_4_entries);
        for (int i = 0; i < four.length; i++) {
            if (four[i] == null)
                four[i] = new DetectResult(i, org[i]);
        }

        org = GlobalInfo.resources.getStringArray(R.array.interior_5_entries);
        for (int i = 0; i < five.length; i++) {
            if (five[i] == null)
                five[i] = new DetectResult(i, org[i]);
        }

        org = GlobalInfo.resources.getStringArray(R.array.interior_6_entries);
        for (int i = 0; i < six.length; i++) {
            if (six[i] == null)
                six[i] = new DetectResult(i, org[i]);
        }
    }

    /**
     * Clones each array and then each non-null item, so editing an item in the copy leaves this
     * object's items alone; each item's own lists stay shared through DetectResult.clone. If
     * super.clone throws, the stack trace is printed and null is returned.
     */
    @Override
    public InteriorInfo clone() {
        InteriorInfo info = null;
        try {
            info = (InteriorInfo) super.clone();
            info.one = one.clone();
            for (int i = 0; i < one.length; i++) {
                if (one[i] != null)
                    info.one[i] = one[i].clone();
            }
            info.two = two.clone();
            for (int i = 0; i < two.length; i++) {
                if (two[i] != null)
                    info.two[i] = two[i].clone();
            }
            info.three = three.clone();
            for (int i = 0; i < three.length; i++) {
                if (three[i] != null)
                    info.three[i] = three[i].clone();
            }
            info.four = four.clone();
            for (int i = 0; i < four.length; i++) {
                if (four[i] != null)
                    info.four[i] = four[i].clone();
            }
            info.five = five.clone();
            for (int i = 0; i < five.length; i++) {
                if (five[i] != null)
                    info.five[i] = five[i].clone();
            }
            info.six = six.clone();
            for (int i = 0; i < six.length; i++) {
                if (six[i] != null)
                    info.six[i] = six[i].clone();
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Sections print in the order five, one, two, three, four, six, each through Arrays.toString
     * and DetectResult.toString.
     */
    @Override
    public String toString() {
        return "InteriorInfo{" +
                "five=" + Arrays.toString(five) +
                ", one=" + Arrays.toString(one) +
                ", two=" + Arrays.toString(two) +
                ", three=" + Arrays.toString(three) +
                ", four=" + Arrays.toString(four) +
                ", six=" + Arrays.toString(six) +
                '}';
    }
}
