package cn.j0.yijiao.utils.iflytek.ise.result.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import cn.j0.yijiao.utils.iflytek.ise.result.Result;

/**
 * 解析语音评测的xml结果：rec_paper下第一个元素（read_chapter、read_sentence或read_word）的total_score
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
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    String score = ((Element) node).getAttribute("total_score");
                    if (score.length() > 0) {
                        result.total_score = Float.parseFloat(score);
                    }
                    break;
                }
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }
}
