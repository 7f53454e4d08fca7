package com.ralvilia.buyers.model.publish;

/**
 * OrderInvite 列表中的城市项（无调用方读取其字段）。
 */
public class MapCity {
}
