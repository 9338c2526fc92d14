package game;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Base of adapter parameter classes, whose fields are marked with ConfigField.
 */
@Deprecated
public class AdapterParameters {

    /**
     * Kept at runtime so the marks can be read by reflection. Neither member has a default.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface ConfigField {
        boolean required();

        String key();
    }
}
