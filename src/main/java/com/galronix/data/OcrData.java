/*
 * Text recognition result: an array of recognised words with its count, a log id and a direction.
 */
package com.galronix.data;

public class OcrData {

    public static class words_resultData {
        public String words;
    }
    public words_resultData[] words_result;
    public String log_id;
    public String direction;
    public int words_result_num;
}
