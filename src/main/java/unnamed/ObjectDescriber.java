/*
 * Appends a short identity label for an object: its simple class name, a brace and its identity
 * hash in hex, or "null" for a null object.
 */
package unnamed;

public final class ObjectDescriber
{
    public static void appendDescription(final Object o,
        final StringBuilder strBuilder)
    {
        if (null == o) { strBuilder.append("null"); return; }

        String className = o.getClass().getSimpleName();

        // Anonymous classes have an empty simple name, so the full name is cut after its last dot;
        // for example, unnamed.Foo$1 becomes Foo$1.
        if (null == className || className.length() <= 0)
        {
            className = o.getClass().getName();
            final int idx = className.lastIndexOf('.');
            if (idx > 0) className = className.substring(idx + 1);
        }

        strBuilder.append(className);

        strBuilder.append('{');
        strBuilder.append(Integer.toHexString(System.identityHashCode(o)));
    }
}
