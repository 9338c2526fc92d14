package game;

/** Builds a short label for an object from its class name and identity hash. */
public class ObjectLabeler {
    /** Appends the label to the supplied StringBuilder.
     * @param object can be null */
    public static void appendObjectLabel(Object object, StringBuilder builder) {
        if (object == null) {
            builder.append("null");
            return;
        }
        String name = object.getClass().getSimpleName();
        // Anonymous classes have an empty simple name. The fallback takes the text after the last
        // dot, so "game.Foo$1" becomes "Foo$1".
        if (name == null || name.length() <= 0) {
            name = object.getClass().getName();
            int index = name.lastIndexOf('.');
            if (index > 0) name = name.substring(index + 1);
        }
        builder.append(name);
        builder.append('{');
        // The result reads like "Foo{1b6d3586".
        builder.append(Integer.toHexString(System.identityHashCode(object)));
    }
}
