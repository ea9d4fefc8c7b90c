/*
 * Declares a method-level marker annotation with no attributes, kept at runtime so that reflection
 * can detect it on methods.
 */
package com.dravinix.up.common.databus;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface RegisterBus {
}
