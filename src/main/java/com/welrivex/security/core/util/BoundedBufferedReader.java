package com.welrivex.security.core.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/**
 * A BufferedReader whose readLine reads at most a bounded number of lines, each of a bounded
 * length, so that an oversized file cannot exhaust the memory.
 */
public class BoundedBufferedReader extends BufferedReader {
    /**
     * Default most lines read from one file
     */
    private static final int DEFAULT_MAX_LINES = 1024;

    /**
     * Default most characters of one line; the rest of a longer line is skipped
     */
    private static final int DEFAULT_MAX_LINE_LENGTH = 1024;

    private final int maxLines;

    private final int maxLineLength;

    private int lineCount = 0;

    public BoundedBufferedReader(Reader reader) {
        this(reader, DEFAULT_MAX_LINES, DEFAULT_MAX_LINE_LENGTH);
    }

    public BoundedBufferedReader(Reader reader, int maxLines, int maxLineLength) {
        super(reader);
        this.maxLines = maxLines;
        this.maxLineLength = maxLineLength;
    }

    /**
     * Reads a line of at most maxLineLength characters; returns null at the end of the stream or
     * once maxLines lines were read.
     */
    @Override
    public String readLine() throws IOException {
        if (lineCount >= maxLines) {
            return null;
        }
        StringBuilder line = new StringBuilder();
        int c = read();
        if (-1 == c) {
            return null;
        }
        while (-1 != c && '\n' != c) {
            if ('\r' != c && line.length() < maxLineLength) {
                line.append((char) c);
            }
            c = read();
        }
        lineCount++;
        return line.toString();
    }
}
