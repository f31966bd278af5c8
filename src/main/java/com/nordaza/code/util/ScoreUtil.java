/*
 * Turns a speech-evaluation result string into a SentenceScoreXML by looking for event markers in
 * the text. Failure events also stop the app's recorder, and finished sentence or multiple-choice
 * results are filled from the XML body.
 */
package com.nordaza.code.util;

import com.nordaza.code.model.XML.SentenceScoreXML;
import com.nordaza.kutingshuo.base.BaseApplication;

public class ScoreUtil {
	
	/**
	 * 解析语音评测返回结果
	 */
	public static SentenceScoreXML Score(String result){
		// Starts as a not-ended result with no name, which is what is returned for empty input or
		// text with no known marker.
		SentenceScoreXML sentenceScoreXML = new SentenceScoreXML(false);
		if (!CheckUtil.isEmpty(result)) {
			// Markers are tested in this order and only the first match counts, so a failure
			// marker wins even if the text also reports a finished sentence.
			if (result.indexOf("AudioFailure") >= 0) {
				sentenceScoreXML.name = "AudioFailure";
				sentenceScoreXML.isEnd = true;
				BaseApplication.getInstance().stopRecoder();
			}else if (result.indexOf("AudioRecordEnd") >= 0) {
				sentenceScoreXML.name = "AudioRecordEnd";
			}else if (result.indexOf("SpAnalyzeOneSentenceDone") >= 0) {
				sentenceScoreXML.setEnd(true);
				sentenceScoreXML.name = "SpAnalyzeOneSentenceDone";
				if (result.indexOf("property") >= 0) {
					// getXMLData returns the object that is kept from here on, so the flags set
					// above must already be on the one passed in.
					sentenceScoreXML = SentenceScoreXML.getXMLData(result, sentenceScoreXML);
				}
			}else if (result.indexOf("SpMultiChoiceDone") >= 0) {  //选择题
				sentenceScoreXML.setEnd(true);
				sentenceScoreXML.name = "SpAnalyzeOneSentenceDone";  // 处理过程跟评测一致
				sentenceScoreXML.returntype = "xml";
				// Multiple-choice results are only parsed when an array is present, otherwise the
				// bare ended result is returned.
				if (result.indexOf("array") >= 0) {
					sentenceScoreXML = SentenceScoreXML.getXMLData(result, sentenceScoreXML);
				}
			}
		}
		return sentenceScoreXML;
	}

}
