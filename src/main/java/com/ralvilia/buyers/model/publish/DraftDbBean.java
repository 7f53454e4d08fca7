/*
 * xUtils database row keyed by the @Id field _id, carrying one data string.
 */
package com.ralvilia.buyers.model.publish;

import com.lidroid.xutils.db.annotation.Id;

public class DraftDbBean {
	@Id
	public int _id;
	
	public String data;
}
