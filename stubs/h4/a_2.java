// Stand-in for React Native (react-android is not served here and its JavaScript engine is native):
// the annotation that names a native module.
package h4;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface a_2 {
    String name();
}
