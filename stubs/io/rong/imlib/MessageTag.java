// Stand-in for the Rong IM SDK's MessageTag (io.rong.imlib): names a MessageContent type on the
// wire (value) and says how it is kept (flag: 2 = counted as unread).
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    String value();

    int flag();
}
