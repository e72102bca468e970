/*
 * Seven load outcomes, one success and six failure kinds, told apart by an identity check in
 * isSuccess.
 */
package unnamed;

public enum LoadResult
{
    BUSY, CONFIG_ERROR, CONNECTION_ERROR, DEVICE_ERROR, LOAD_ALREADY_IN_PROGRESS, SUCCESS, TIMEOUT;

    /**
     * True only for SUCCESS; every other constant counts as failure.
     */
    public final boolean isSuccess()
    {
        return this == SUCCESS;
    }
}
