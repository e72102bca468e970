/*
 * Named thumbnail sizes; VideoInfoTask registers a URL only for TYPE_MEDIUM.
 */
package unnamed;

public enum ThumbnailSize
{
    TYPE_SMALL,
    TYPE_MEDIUM,
    TYPE_BIG;
}
