// Stand-in for the Rong IM kit's ProviderTag (io.rong.imkit.model): on a message template, the
// MessageContent type it renders and how the kit lays its items out.
package io.rong.imkit.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import io.rong.imlib.model.MessageContent;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProviderTag {
    Class<? extends MessageContent> messageContent();

    boolean showSummaryWithName() default true;

    boolean centerInHorizontal() default false;

    boolean showPortrait() default true;

    boolean showProgress() default true;
}
