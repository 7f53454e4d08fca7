// Stand-in for the xUtils 2.x ORM (com.lidroid.xutils): marks the primary-key field of an entity stored by
// the local DbUtils replacement. An int/long key is auto-incremented.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 主键字段。
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
}
