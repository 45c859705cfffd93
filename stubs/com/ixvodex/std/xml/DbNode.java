package com.ixvodex.std.xml;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Replacement for the maker's XML node (stubs/): one DOM element. */
public class DbNode {
  private Element m_elem;

  DbNode(Element elem) {
    m_elem = elem;
  }

  Element getElement() {
    return m_elem;
  }

  /** @return the first child element with the tag, or null */
  public DbNode getNode(String tag) {
    for (Node n = m_elem.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element && ((Element) n).getTagName().equals(tag)) {
        return new DbNode((Element) n);
      }
    }
    return null;
  }

  /** @return the attribute's value, empty when it is missing */
  public String getAttr(String name) {
    return m_elem.getAttribute(name);
  }

  /** @return the element's text */
  public String getText() {
    return m_elem.getTextContent().trim();
  }

  /** @return a new child element */
  public DbNode createChild(String tag) {
    Element child = m_elem.getOwnerDocument().createElement(tag);
    m_elem.appendChild(child);
    return new DbNode(child);
  }

  public void addAttr(String name, String value) {
    m_elem.setAttribute(name, value);
  }

  /** Adds a child element holding the text. */
  public void addElement(String tag, String text) {
    createChild(tag).m_elem.setTextContent(text);
  }
}
