/*
 * Breaks text into chunks of about 100 characters at most. Whitespace runs are first collapsed to
 * single spaces, then the text is cut after sentence punctuation and the pieces are packed
 * greedily into chunks. A piece still longer than 100 characters is re-split at spaces, and a word
 * longer than that is cut into 100-character slices.
 */
package app.translate;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TextSplitter {

    private static final Pattern SPACE_PATTERN = Pattern.compile(" ");
    /**
     * Cuts after ASCII ? . , ; : ! followed by one or more spaces, or after CJK and fullwidth
     * punctuation with at most one following space.
     */
    private static final Pattern SENTENCE_ENDING_PATTERN =
            Pattern.compile("([\\?\\.\\,\\;\\:\\!][ ]+)|([\\u3001\\u3002\\uFF01\\uFF08\\uFF09\\uFF0C\\uFF0E\\uFF1A\\uFF1B\\uFF1F][ ]?)");
	/**
	 * split returns this same list, which the next split call clears and refills, so callers must
	 * copy it before splitting again.
	 */
	private final static List chunks = new ArrayList();

	public static List split(String source) {
		chunks.clear();
		source = source.replaceAll("([ \\u3000\\n\\r\\t\\s]+)", " ");
		splitInto(source, SENTENCE_ENDING_PATTERN, false);
		return chunks;
	}

	private static void splitInto(String source, Pattern pattern, boolean safeBreak) {
	    final ArrayList<String> splitted = new ArrayList<String>();
	    final Matcher matcher = pattern.matcher(source);
	    int indexPrev = 0;
	    // Each piece ends at a match's end, so delimiters stay with the text before them: "Hi. Yo"
	    // gives "Hi. " and "Yo".
	    while (matcher.find()) {
	        final int matcherEnd = matcher.end();
	        if (matcherEnd > indexPrev) {
	            splitted.add(source.substring(indexPrev, matcherEnd));
	        }
	        indexPrev = matcherEnd;
	    }
	    if (source.length() > indexPrev) {
	        splitted.add(source.substring(indexPrev));
	    }
	
	    String currentChunk = "";
	    for (final String partial: splitted) {
	        // Example: with pieces of 60 and 50 characters, the combined length 110 exceeds 100,
	        // so the 60-character chunk is flushed and the 50-character piece starts the next one.
	        if ((currentChunk + partial).trim().length() <= 100) {
	            currentChunk += partial;
	        } else if (!TextUtils.isEmpty(currentChunk)) {
	            chunks.add(currentChunk.trim());
	            currentChunk = partial;
	        } else {
	        	currentChunk = partial;
	        }
	        final String trimmedChunk = currentChunk.trim();
	        if (trimmedChunk.length() > 100) {
	            if (safeBreak) {
	                final int length = trimmedChunk.length();
	                int startIndex = 0;
	                while (startIndex < length) {
	                    final int nextIndex = Math.min(length, startIndex + 100);
	                    // Example: a 250-character word yields slices of 100, 100 and 50.
	                    chunks.add(trimmedChunk.substring(startIndex, nextIndex));
	                    startIndex = nextIndex;
	                }
	            } else {
	                // This branch runs only in the sentence pass. It re-splits the oversized chunk
	                // on spaces with safeBreak set, so the recursion never goes deeper than one
	                // level.
	                splitInto(trimmedChunk, SPACE_PATTERN, true);
	            }
	            currentChunk = "";
	        }
	    }
	    // The leftover is added untrimmed, unlike flushed chunks.
	    if (!TextUtils.isEmpty(currentChunk)) {
	        chunks.add(currentChunk);
	    }
	}
}
