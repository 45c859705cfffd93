package com.ixvodex.std.xml;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Replacement for the maker's XML documents (stubs/), over the JDK's DOM. */
public class DbUtil {
  /**
   * @param file an XML file
   * @param rootTag the root element it must have
   * @return its root node, or null when the file is not XML with that root
   */
  public static DbNode loadDocument(File file, String rootTag) {
    try {
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
      Element root = doc.getDocumentElement();
      return root.getTagName().equals(rootTag) ? new DbNode(root) : null;
    } catch (Exception e) {
      return null;
    }
  }

  /** @return the root node of a new document */
  public static DbNode newDocument(String rootTag) {
    try {
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      Element root = doc.createElement(rootTag);
      doc.appendChild(root);
      return new DbNode(root);
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  /** @return true when the document of the node was written to the file */
  public static boolean saveDocument(DbNode node, File file) {
    try {
      Transformer t = TransformerFactory.newInstance().newTransformer();
      t.setOutputProperty(OutputKeys.INDENT, "yes");
      t.transform(new DOMSource(node.getElement().getOwnerDocument()), new StreamResult(file));
      return true;
    } catch (Exception e) {
      return false;
    }
  }
}
