package unnamed;

import java.io.Writer;

/**
 * A Writer that collects characters into a line buffer and empties it at each newline and on flush
 * or close. The newline itself is never stored.
 */
public final class LineBufferWriter extends Writer {
    private StringBuilder buffer = new StringBuilder(128);
    private final String tag;

    public LineBufferWriter(String tag) {
        this.tag = tag;
    }

    @Override
    public final void close() {
        clearBuffer();
    }

    @Override
    public final void flush() {
        clearBuffer();
    }

    @Override
    public final void write(char[] cbuf, int off, int len) {
        // Reads exactly len characters from off onward. After the call the buffer holds only the
        // text that followed the last newline.
        for (int i = 0; i < len; i++) {
            char ch = cbuf[off + i];
            if (ch == '\n') {
                clearBuffer();
            } else {
                this.buffer.append(ch);
            }
        }
    }

    private void clearBuffer() {
        if (this.buffer.length() > 0) {
            this.buffer.delete(0, this.buffer.length());
        }
    }
}
