package jp.co.pelvalix.swc.security.cam.accountmanagement;

import org.w3c.dom.Element;

/**
 * Attribute, element and text helpers for the Rlx* XML bindings.
 */
public final class URelaxer {

    private URelaxer() {
    }

    /**
     * @return the attribute's value, or null when the element does not have it
     */
    public static String getAttributePropertyAsString(Element element, String name) {
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    public static boolean getAttributePropertyAsBoolean(Element element, String name) {
        return Boolean.valueOf(getAttributePropertyAsString(element, name)).booleanValue();
    }

    /**
     * @return the attribute as a Boolean, or null when the element does not have it
     */
    public static Boolean getAttributePropertyAsBooleanObject(Element element, String name) {
        String value = getAttributePropertyAsString(element, name);
        return value == null ? null : Boolean.valueOf(value);
    }

    public static void setAttributePropertyByString(Element element, String name, String value) {
        element.setAttribute(name, value);
    }

    public static void setAttributePropertyByBoolean(Element element, String name, boolean value) {
        element.setAttribute(name, getString(value));
    }

    /**
     * Takes the next child off the stack when it is the named element and returns its text.
     *
     * @return the text, or null when the next child is not the named element
     */
    public static String getElementPropertyAsStringByStack(RStack stack, String name) {
        Element element = stack.peekElement();
        if (element == null || !isTargetElement(element, name)) {
            return null;
        }
        stack.popElement();
        return element.getTextContent();
    }

    /**
     * Appends a child element holding the text; a null value appends nothing.
     */
    public static void setElementPropertyByString(Element element, String name, String value) {
        if (value == null) {
            return;
        }
        Element child = element.getOwnerDocument().createElement(name);
        child.appendChild(element.getOwnerDocument().createTextNode(value));
        element.appendChild(child);
    }

    public static boolean isTargetElement(Element element, String name) {
        return element != null && name.equals(element.getTagName());
    }

    public static String getString(String value) {
        return value == null ? "" : value;
    }

    public static String getString(boolean value) {
        return String.valueOf(value);
    }

    /**
     * Escapes a value for an attribute written between double quotes.
     */
    public static String escapeAttrQuot(String value) {
        return escapeCharData(value).replace("\"", "&quot;");
    }

    /**
     * Escapes text written as element content.
     */
    public static String escapeCharData(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
