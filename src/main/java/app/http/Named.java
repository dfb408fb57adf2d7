/*
 * Runtime-retained parameter annotation that carries a name, which must be given, and an encoded
 * flag that defaults to false.
 */
package app.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER})
public @interface Named {

    public String value();

    public boolean encoded() default false;

}
