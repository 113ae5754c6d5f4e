// Stand-in for the annotatedsql annotations (no registry serves them): markers only, no processor runs.
package com.annotatedsql.annotation.provider;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface URI {
    enum Type { DIR }

    boolean onlyQuery() default false;

    Type type() default Type.DIR;
}
