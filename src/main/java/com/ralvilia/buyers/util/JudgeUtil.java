/*
 * Counts detection results holding an abnormal answer: more than one selected index, or a single
 * index above zero.
 */
package com.ralvilia.buyers.util;

import com.ralvilia.buyers.model.publish.DetectResult;

public class JudgeUtil {

	public static int checkedExceptions(DetectResult[] mResult) {
		int cnt = 0;

		for (DetectResult result : mResult) {
			if (result.result.size() > 1
					|| (result.result.size() == 1 && result.result.get(0) > 0)) {
				cnt++;
			}
		}
		return cnt;
	}
}
