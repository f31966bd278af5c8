package com.quavevik.ccmodel;

/**
 * One line of a book's sync.txt: the sentence, its translation, its time span in ms and its page.
 */
public class Sentence {
    public String sent;
    public String sent_kr;
    public long sync;
    public long sync_start;
    public long sync_end;
    public int num;
    public int page_num;
    public int select_num;
    public int select_sentence_length;
    /** Set on the closing entry that JsonParsing adds after the last sentence. */
    public boolean isEnd;
}
