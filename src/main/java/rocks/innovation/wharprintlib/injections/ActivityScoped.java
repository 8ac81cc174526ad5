/*
 * Declares a runtime-retained javax.inject scope annotation that components and bindings can
 * carry.
 */
package rocks.innovation.wharprintlib.injections;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface ActivityScoped {}
