/*
 * Reads whole files from disk, either as text lines into a caller's list or as one byte array.
 * Both methods catch and log failures instead of throwing: readLines reports them as a
 * StorageResult, readBytes through its return value, and each closes its stream in a finally
 * block.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public final class FileHelper {

    private static final Logger log = new Logger("FileHelper");

    /**
     * Lines are appended to the given buffer, so existing entries stay and an I/O error leaves the
     * lines read so far; decoding uses the platform default charset.
     */
    public static StorageResult readLines(File aFile, List<String> buffer) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(aFile)));
            String line;
            while ((line = reader.readLine()) != null) {
                buffer.add(line);
            }
            return StorageResult.SUCCESS;
        }
        catch (FileNotFoundException e) {
            log.error("readLines", e.getMessage());
            e.printStackTrace();
            return StorageResult.FILE_NOT_FOUND;
        }
        catch (IOException e) {
            log.error("readLines", e.getMessage());
            e.printStackTrace();
            return StorageResult.IO_ERROR;
        }
        finally {
            // reader is null when opening the file failed; a failed close is only logged and does
            // not change the returned result.
            if (reader != null) {
                try {
                    reader.close();
                }
                catch (IOException e) {
                    log.warn("readLines ignoring exception", e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    public static byte[] readBytes(File aFile) {
        byte[] buffer = null;
        InputStream input = null;
        try {
            input = new FileInputStream(aFile);

            // Returns null when the file cannot be opened, since the buffer is allocated only
            // after the stream exists; an empty file yields an empty array, because reading zero
            // bytes returns 0, not -1.
            buffer = new byte[(int) aFile.length()];
            int result = input.read(buffer);
            if (result == -1) {
                throw new IOException("EOF reached while trying to read the whole file");
            }
        }
        catch (FileNotFoundException e) {
            log.error("readBytes", aFile, e.getMessage());
            e.printStackTrace();
        }
        catch (IOException e) {
            log.error("readBytes", aFile, e.getMessage());
            e.printStackTrace();
        }
        finally {
            if (input != null) {
                try {
                    input.close();
                }
                catch (IOException e) {
                    // ignored
                }
            }
        }
        return buffer;
    }

}
