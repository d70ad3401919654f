/*
 * Parses an XML string once into a DOM document and answers XPath queries on it. It returns either
 * an iterator over the matching nodes or the text of the first match.
 */
package com.torravio.common.helper;

import com.torravio.common.exception.TorravioException;

import java.io.StringReader;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.traversal.DocumentTraversal;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.NodeIterator;
import org.xml.sax.InputSource;

/**
 * Consultas XPath sobre un documento XML.
 */
public class XMLParser {

	private final Document document;

	private final XPath xpath = XPathFactory.newInstance().newXPath();

	public XMLParser(String xml) throws Exception {
		document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	/** @return los nodos de la ruta en orden de documento; nextNode() da null al final */
	public NodeIterator findNodeIterator(String path) throws Exception {
		NodeList nodes = (NodeList) xpath.evaluate(path, document, XPathConstants.NODESET);
		// The XPath matches go into a set. The whole document is then walked with a NodeIterator
		// that accepts only those nodes, so they come back in document order.
		final Set<Node> selected = new HashSet<Node>();
		for (int i = 0; i < nodes.getLength(); i++)
			selected.add(nodes.item(i));
		return ((DocumentTraversal) document).createNodeIterator(document, NodeFilter.SHOW_ALL, new NodeFilter() {
			public short acceptNode(Node node) {
				return selected.contains(node) ? FILTER_ACCEPT : FILTER_SKIP;
			}
		}, false);
	}

	/** @return el texto del primer nodo de la ruta; error si ninguno coincide */
	public String getValue(String path) throws Exception {
		// NODE evaluation yields the first matching node, and getTextContent joins the text of all
		// its descendants.
		Node node = (Node) xpath.evaluate(path, document, XPathConstants.NODE);
		// A missing node raises a TorravioException with code XML-001 and the path as its message
		// parameter, rather than returning null.
		if (node == null)
			throw new TorravioException("XML-001", "NODO {0} NO ENCONTRADO EN EL XML", new Object[] { path });
		return node.getTextContent();
	}
}
