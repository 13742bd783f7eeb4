// Stand-in for Firebase Firestore (not served): the Exclude annotation; marked getters and fields
// are left out when a model object is stored.
package f.d.d.w;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface n_2 {
}
