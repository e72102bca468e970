/*
 * Outcome of a storage operation: success, file not found, or I/O error.
 */
package unnamed;

public enum StorageResult {

  FILE_NOT_FOUND,
  IO_ERROR,
  SUCCESS

}
