// Stand-in for the annotatedsql annotations (no registry serves them): markers only, no processor runs.
package com.annotatedsql.annotation.sql;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Column {
    enum Type { INTEGER, REAL, TEXT }

    Type type();

    String defVal() default "";
}
