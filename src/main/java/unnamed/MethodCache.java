/*
 * Static holder for a resolved flag and a cached reflective Method.
 */
package unnamed;

import java.lang.reflect.Method;

final class MethodCache
{

    static boolean methodResolved = false;
    static Method sDeclaredMethod = null;

}
