package util;

/** One TtsSpan of a request: its text and position, and the text (plain or SSML) that replaces it. */
public class TtsSpanInfo {
    public String type;
    public String text;
    public String replacement;
    public int start;
    public int end;
    public int length;
    /** True when the replacement is SSML markup. */
    public boolean flag;
}
