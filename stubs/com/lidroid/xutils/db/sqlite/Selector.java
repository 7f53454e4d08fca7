// Stand-in for the xUtils 2.x ORM (com.lidroid.xutils): a query on one entity class with "column op value"
// conditions, run by the local DbUtils replacement with the values as SQL parameters.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 查询条件。
 */
public class Selector {

    private final Class<?> entityType;
    private final List<String> columns = new ArrayList<String>();
    private final List<String> ops = new ArrayList<String>();
    private final List<Object> values = new ArrayList<Object>();

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    /**
     * 条件 column op value（多个条件以 AND 相连）。op 为 =、!=、<>、<、>、<=、>= 或 LIKE。
     */
    public Selector where(String column, String op, Object value) {
        columns.add(column);
        ops.add(op);
        values.add(value);
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public List<String> getColumns() {
        return Collections.unmodifiableList(columns);
    }

    public List<String> getOps() {
        return Collections.unmodifiableList(ops);
    }

    public List<Object> getValues() {
        return Collections.unmodifiableList(values);
    }
}
