package jp.co.pelvalix.swc.security.cam.accountmanagement;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The child elements of one element in document order, taken from the front one by one.
 * Text, comments and other nodes are skipped.
 */
public class RStack {

    private final List<Element> elements_ = new ArrayList<Element>();

    private int index_;

    public RStack(Element element) {
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                elements_.add((Element)node);
            }
        }
    }

    /**
     * @return the next element, or null when none is left
     */
    public Element peekElement() {
        return isEmptyElement() ? null : elements_.get(index_);
    }

    /**
     * @return the next element, taken off the stack, or null when none is left
     */
    public Element popElement() {
        return isEmptyElement() ? null : elements_.get(index_++);
    }

    public boolean isEmptyElement() {
        return index_ >= elements_.size();
    }
}
