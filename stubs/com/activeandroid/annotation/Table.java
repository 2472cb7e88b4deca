// Stand-in for ActiveAndroid's @Table, written from this app's callers: a model class's table name and key column.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    String name();

    /** Key column. Every table here names it "_id"; the query models that give only a name share "records". */
    String id() default "_id";
}
