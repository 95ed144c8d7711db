package be.welmebex.doneIn50Secs;

import java.io.DataInputStream;

public class DataFileLoader {

    private final char FIRST_CHAR = 0;

    private int bytesToRead = 0;

    private byte[] loadingBuffer;

    private int readingOffsetStart;

    private int readingOffsetEnd;

    private StringBuffer stringLineBuffer;

    private String currentLine;

    private boolean eofNotReached;

    public DataFileLoader(String fileToRead) {
        // Reads the whole resource at once; each byte becomes one char, so multi-byte text
        // encodings are not decoded.
        DataInputStream dataLoadStream = new DataInputStream(getClass().getResourceAsStream(fileToRead));
        stringLineBuffer = new StringBuffer(1 << 10);
        currentLine = "";
        eofNotReached = true;

        try {
            // read the whole file byte by byte into the string buffer
            int read;
            while ((read = dataLoadStream.read()) != -1) {
                stringLineBuffer.append((char) (FIRST_CHAR + read));
            }

        } catch (Throwable t) {
        }
        try {
            dataLoadStream.close();
        } catch (Throwable t) {
        }

        // start reading lines at the beginning of the buffer
        readingOffsetStart = 0;
        bytesToRead = stringLineBuffer.length();
    }

    public boolean eofNotReached() {
        return eofNotReached;
    }

    // This will be the only way to retrieve a new line, checks if file != EOF
    private boolean getNextNonEmptyLine() {
        if (readingOffsetStart >= bytesToRead) {
            eofNotReached = false;
            return false;
        }

        // skip CR and LF characters of empty lines
        char loadedChar = stringLineBuffer.charAt(readingOffsetStart);
        while (loadedChar == '\n' || loadedChar == '\r') {
            readingOffsetStart++;
            if (readingOffsetStart >= bytesToRead) {
                eofNotReached = false;
                return false;
            }
            loadedChar = stringLineBuffer.charAt(readingOffsetStart);
        }

        readingOffsetEnd = readingOffsetStart;
        do {
            readingOffsetEnd++;
            if (readingOffsetEnd >= bytesToRead) {
                break;
            }
            // FIRST_CHAR is 0, so adding it does not change the char.
            loadedChar = (char) (FIRST_CHAR + stringLineBuffer.charAt(readingOffsetEnd));
        }
        while (loadedChar != '\n' && loadedChar != '\r');
        // Copies the whole buffer for each line, so the cost grows with file size.
        currentLine = stringLineBuffer.toString().substring(readingOffsetStart, readingOffsetEnd);
        // Skips exactly one terminator; a following LF of a CRLF pair is skipped on the next call.
        readingOffsetStart = readingOffsetEnd + 1;
        return true;
    }

    // Check string => the word is not removed from the current line
    public String checkString() throws Exception {

        // if no string still available for parsing: read next line
        if ((currentLine == null || currentLine.compareTo("") == 0) && !getNextNonEmptyLine()) {
            eofNotReached = false;
            return null;
        }

        try {
            // parse next word, until first space or tab occurs (otherwise total string will be taken)
            int lastIndexOfSubstring = currentLine.indexOf(' ');
            lastIndexOfSubstring = (lastIndexOfSubstring == -1) ? currentLine.length() : lastIndexOfSubstring;
            int nextWhiteSpaceIndex = (currentLine.indexOf('\t') == -1) ? currentLine.length() : currentLine.indexOf('\t');
            lastIndexOfSubstring = (lastIndexOfSubstring < nextWhiteSpaceIndex) ? lastIndexOfSubstring : nextWhiteSpaceIndex;

            // Caution: don't remove word from beginning of currentLine, because line needs to preserved to check string multiple times
            return currentLine.substring(0, lastIndexOfSubstring);
        } catch (Throwable t) {
            throw new Exception();
        }
    }

    /**
     * Retrieve next word from a text line
     *
     * @return The next word
     * @throws Exception If something goes wrong
     */
    public String parseString() throws Exception {

        // if no string still available for parsing: read next line
        if ((currentLine == null || currentLine.compareTo("") == 0) && !getNextNonEmptyLine()) {
            eofNotReached = false;
            return null;
        }

        try {
            // parse next word, until first space or tab occurs (otherwise total string will be taken)
            int lastIndexOfSubstring = currentLine.indexOf(' ');
            lastIndexOfSubstring = (lastIndexOfSubstring == -1) ? currentLine.length() : lastIndexOfSubstring;
            int nextWhiteSpaceIndex = (currentLine.indexOf('\t') == -1) ? currentLine.length() : currentLine.indexOf('\t');
            lastIndexOfSubstring = (lastIndexOfSubstring < nextWhiteSpaceIndex) ? lastIndexOfSubstring : nextWhiteSpaceIndex;

            // Caution: remove word from beginning of currentLine, because line needs to parsed in multiple steps
            String result = currentLine.substring(0, lastIndexOfSubstring);
            if (lastIndexOfSubstring < currentLine.length())
                currentLine = currentLine.substring(lastIndexOfSubstring + 1).trim();
            else
                currentLine = "";
            return result;
        } catch (Throwable t) {
            throw new Exception();
        }
    }


    /**
     * Retrieve the next string enclosed in quotes
     *
     * @return The next string in quotes
     * @throws Exception If something goes wrong
     */
    public String parseStringInQuotes() throws Exception {

        // retrieve next line when string is empty but non-null
        if ((currentLine == null || currentLine.compareTo("") == 0) && !getNextNonEmptyLine()) {
            eofNotReached = false;
            return null;
        }

        try {
            // Takes the text between the first and last quote on the line, so a line can hold only
            // one quoted string; with no quotes, substring throws and this becomes an Exception.
            String result = currentLine.substring(currentLine.indexOf('\"') + 1, currentLine.lastIndexOf('\"'));
            // lastIndexOf is always less than length when found, so the rest after the closing
            // quote is always kept.
            if (currentLine.lastIndexOf('\"') != -1 && currentLine.lastIndexOf('\"') < currentLine.length())
                // remove next string from current line
                currentLine = currentLine.substring(currentLine.lastIndexOf('\"') + 1).trim();
            else
                // empty current line and read new line at next call
                currentLine = "";
            return result;
        } catch (Throwable t) {
            throw new Exception();
        }
    }

    /**
     * Parse the next byte value
     *
     * @return The byte value
     * @throws Exception If something goes wrong
     */
    public short parseByte() throws Exception {

        // if no string still available for parsing: read next line
        if ((currentLine == null || currentLine.compareTo("") == 0) && !getNextNonEmptyLine()) {
            eofNotReached = false;
            return 0;
        }

        try {
            int lastIndexOfSubstring = currentLine.indexOf(' ');
            lastIndexOfSubstring = (lastIndexOfSubstring == -1) ? currentLine.length() : lastIndexOfSubstring;
            int nextWhiteSpaceIndex = (currentLine.indexOf('\t') == -1) ? currentLine.length() : currentLine.indexOf('\t');
            lastIndexOfSubstring = (lastIndexOfSubstring < nextWhiteSpaceIndex) ? lastIndexOfSubstring : nextWhiteSpaceIndex;

            // Values outside the short range or text that is not a number throw
            // NumberFormatException, which is rethrown as a plain Exception.
            short result = Short.parseShort(currentLine.substring(0, lastIndexOfSubstring));

            // remove word from start of current line
            currentLine = (currentLine.substring(lastIndexOfSubstring)).trim();

            return result;
        } catch (Throwable t) {
            throw new Exception();
        }
    }
}
