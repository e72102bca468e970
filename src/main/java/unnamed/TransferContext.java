/*
 * Per-upgrade data passed from state to state and changed by them.
 */
package unnamed;

final class TransferContext
{
	FileDownloader2			device;

	FirmwareProgressNotifier	progress;

	FirmwareImage				image;

	int							waitCount	= 0;
	int							retryCount	= 0;
}
