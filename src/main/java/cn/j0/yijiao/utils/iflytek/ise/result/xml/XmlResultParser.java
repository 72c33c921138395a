/*
 * Builds a DOM from the string's UTF-8 bytes and takes the first rec_paper. It copies scores from
 * that element's first element child into a new Result, then collects every sentence beneath that
 * child and every word beneath each sentence. Missing attributes become 0 through floatAttribute.
 * Any exception, such as malformed xml or a non-numeric score, turns into a null return, so a
 * partly filled Result never escapes. No state is kept between calls.
 */
package cn.j0.yijiao.utils.iflytek.ise.result.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import cn.j0.yijiao.utils.iflytek.ise.result.Result;
import cn.j0.yijiao.utils.iflytek.ise.result.entity.Sentence;
import cn.j0.yijiao.utils.iflytek.ise.result.entity.Word;

/**
 * 解析语音评测的xml结果：rec_paper下第一个元素（read_chapter、read_sentence或read_word）的各项得分及其句子、单词
 */
public class XmlResultParser {

    /**
     * Returns null when the xml cannot be read or holds no rec_paper.
     */
    public Result parse(String xml) {
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
            NodeList recPapers = document.getElementsByTagName("rec_paper");
            if (recPapers.getLength() == 0) {
                return null;
            }
            Result result = new Result();
            NodeList children = recPapers.item(0).getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                Node node = children.item(i);
                // Skips whitespace text and other non-element nodes between tags.
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    String score = ((Element) node).getAttribute("total_score");
                    if (score.length() > 0) {
                        result.total_score = Float.parseFloat(score);
                    }
                    result.accuracy_score = floatAttribute((Element) node, "accuracy_score");
                    result.fluency_score = floatAttribute((Element) node, "fluency_score");
                    result.integrity_score = floatAttribute((Element) node, "integrity_score");
                    // getElementsByTagName searches all descendants in document order, not only
                    // direct children.
                    NodeList sentences = ((Element) node).getElementsByTagName("sentence");
                    for (int j = 0; j < sentences.getLength(); j++) {
                        Element element = (Element) sentences.item(j);
                        Sentence sentence = new Sentence();
                        sentence.content = element.getAttribute("content");
                        sentence.total_score = floatAttribute(element, "total_score");
                        NodeList words = element.getElementsByTagName("word");
                        for (int k = 0; k < words.getLength(); k++) {
                            Word word = new Word();
                            word.content = ((Element) words.item(k)).getAttribute("content");
                            word.total_score = floatAttribute((Element) words.item(k), "total_score");
                            // The value is parsed as a float and cast, so "16" gives 16 and "1.9"
                            // gives 1.
                            word.dp_message = (int) floatAttribute((Element) words.item(k), "dp_message");
                            sentence.words.add(word);
                        }
                        result.sentences.add(sentence);
                    }
                    // Only the first element child is read; its later siblings are ignored.
                    break;
                }
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    private static float floatAttribute(Element element, String name) {
        String value = element.getAttribute(name);
        // An absent attribute reads as "", which gives 0, and "3.5" gives 3.5. Text like "abc"
        // throws NumberFormatException into parse's catch.
        return value.length() > 0 ? Float.parseFloat(value) : 0;
    }
}
