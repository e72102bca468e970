/*
 * Six outcomes of an upgrade, of which only SUCCESS names a good result.
 */
package unnamed;

/**
 * Unlike the other result enums, this one has no isSuccess helper.
 */
public enum UpgradeResult
{
    BUSY, CONNECTION_ERROR, DEVICE_ERROR, SUCCESS, TIMEOUT, USER_CANCELLED
}
