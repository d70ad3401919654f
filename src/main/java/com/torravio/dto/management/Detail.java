/*
 * Carries a request message as a mutable tree: header attributes, control fields, tables with
 * criteria and records, and an optional response. valueOf builds the tree from XML, and toXml
 * writes the same element layout back, plus the response, which valueOf does not read. Both walk
 * the lists in order. They share small helpers: attribute and integer read optional attributes,
 * children picks direct child elements by tag, and element writes an element with only its
 * non-null, non-map attributes.
 */
package com.torravio.dto.management;

import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Mensaje de un pedido: cabecera, campos de control y tablas. Se lee y se escribe como XML:
 * <pre>
 * &lt;detail type user language messageId reverse&gt;
 *   &lt;field name value/&gt; (un mapa de saldos: &lt;field name&gt;&lt;entry key value/&gt;...&lt;/field&gt;)
 *   &lt;table name alias financial readonly special pageNumber requestedRecords hasMorePages&gt;
 *     &lt;criterion name value/&gt; &lt;record number&gt;&lt;field name value/&gt;&lt;/record&gt;
 *   &lt;/table&gt;
 *   &lt;response code message/&gt;
 * &lt;/detail&gt;
 * </pre>
 */
public class Detail implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;
	private String user;
	private String language;
	private String messageId;
	private String reverse;
	private Response response;
	private final List<Field> fields = new ArrayList<Field>();
	private final List<Table> tables = new ArrayList<Table>();

	public static Detail valueOf(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Turns on the parser feature that rejects any document containing a DOCTYPE declaration,
		// so such input makes parse throw.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Element root = factory.newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml))).getDocumentElement();
		Detail detail = new Detail();
		// attribute() gives null for a missing attribute, so absent header attributes stay null
		// rather than becoming empty strings.
		detail.type = attribute(root, "type");
		detail.user = attribute(root, "user");
		detail.language = attribute(root, "language");
		detail.messageId = attribute(root, "messageId");
		detail.reverse = attribute(root, "reverse");
		for (Element fieldElement : children(root, "field"))
			detail.addField(readField(fieldElement));
		for (Element tableElement : children(root, "table")) {
			// getAttribute returns "" when name is absent, so a nameless table gets an empty name.
			// The alias falls back to the name when there is no alias attribute.
			String name = tableElement.getAttribute("name");
			Table table = new Table(name, tableElement.hasAttribute("alias") ? tableElement.getAttribute("alias") : name);
			// Boolean.parseBoolean yields false for a missing (null) attribute and for any text
			// other than true, ignoring case.
			table.setFinancial(Boolean.parseBoolean(attribute(tableElement, "financial")));
			table.setReadonly(Boolean.parseBoolean(attribute(tableElement, "readonly")));
			table.setSpecial(Boolean.parseBoolean(attribute(tableElement, "special")));
			// Paging attributes are applied only when present, so Table otherwise keeps its
			// defaults; a non-numeric value throws NumberFormatException.
			if (tableElement.hasAttribute("pageNumber"))
				table.setPageNumber(Integer.valueOf(tableElement.getAttribute("pageNumber")));
			if (tableElement.hasAttribute("requestedRecords"))
				table.setRequestedRecords(Integer.valueOf(tableElement.getAttribute("requestedRecords")));
			if (tableElement.hasAttribute("hasMorePages"))
				table.setHasMorePages(tableElement.getAttribute("hasMorePages"));
			for (Element criterionElement : children(tableElement, "criterion")) {
				// A criterion takes the table's alias, not one of its own, and toXml writes no
				// criterion alias.
				Criterion criterion = new Criterion(table.getAlias(), criterionElement.getAttribute("name"),
						integer(criterionElement, "length"));
				criterion.setValue(attribute(criterionElement, "value"));
				criterion.setOrigenDB(attribute(criterionElement, "origenDB"));
				table.addCriterion(criterion);
			}
			for (Element recordElement : children(tableElement, "record")) {
				String number = attribute(recordElement, "number");
				// A record without a number attribute gets null here, and addRecord then numbers
				// it by position; for example, a record added after two others gets 2.
				Record record = new Record(number == null ? null : Integer.valueOf(number));
				for (Element fieldElement : children(recordElement, "field"))
					record.addField(readField(fieldElement));
				table.addRecord(record);
			}
			detail.addTable(table);
		}
		return detail;
	}

	public String toXml() throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = element(doc, doc, "detail", "type", type, "user", user, "language", language, "messageId",
				messageId, "reverse", reverse);
		for (Field field : fields)
			writeField(doc, root, field);
		for (Table table : tables) {
			Element tableElement = element(doc, root, "table", "name", table.getName(), "alias", table.getAlias(),
					"financial", table.isFinancial(), "readonly", table.isReadonly(), "special", table.isSpecial(),
					"pageNumber", table.getPageNumber(), "requestedRecords", table.getRequestedRecords(),
					"hasMorePages", table.getHasMorePages());
			for (Criterion criterion : table.getCriteria())
				element(doc, tableElement, "criterion", "name", criterion.getName(), "value", criterion.getValue(),
						"length", criterion.getLength(), "origenDB", criterion.getOrigenDB());
			for (Record record : table.getRecords()) {
				Element recordElement = element(doc, tableElement, "record", "number", record.getNumber());
				for (Field field : record.getFields())
					writeField(doc, recordElement, field);
			}
		}
		// Written last, and only when set.
		if (response != null)
			element(doc, root, "response", "code", response.getCode(), "message", response.getMessage());
		// Indents by two spaces and omits the XML declaration, so the output starts with the
		// detail element.
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
		StringWriter out = new StringWriter();
		transformer.transform(new DOMSource(doc), new StreamResult(out));
		return out.toString();
	}

	private static String attribute(Element element, String name) {
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	private static Integer integer(Element element, String name) {
		return element.hasAttribute(name) ? Integer.valueOf(element.getAttribute(name)) : null;
	}

	private static List<Element> children(Element parent, String tag) {
		List<Element> children = new ArrayList<Element>();
		// Only direct children with that exact tag are taken, in document order; text, comments
		// and deeper descendants are skipped.
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && tag.equals(node.getNodeName()))
				children.add((Element) node);
		}
		return children;
	}

	private static Field readField(Element element) {
		List<Element> entries = children(element, "entry");
		// A field with entry children is a balance map, and its value attribute is ignored.
		// Otherwise the value stays a string, or null when absent.
		Field field = new Field(attribute(element, "alias"), element.getAttribute("name"),
				entries.isEmpty() ? attribute(element, "value") : readMap(entries));
		field.setLength(integer(element, "length"));
		field.setDatatype(attribute(element, "datatype"));
		field.setHint(attribute(element, "hint"));
		return field;
	}

	/** Mapa de saldos: grupo a valor, o grupo a sucursal a valor. */
	private static Map<String, Object> readMap(List<Element> entries) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		// An entry with a value attribute becomes a BigDecimal, and one without becomes a nested
		// map of its own entries. For example, <entry key="G1"><entry key="S1"
		// value="10"/></entry> gives {G1={S1=10}}. A repeated key keeps the last value.
		for (Element entry : entries)
			map.put(entry.getAttribute("key"), entry.hasAttribute("value") ? new BigDecimal(entry.getAttribute("value"))
					: readMap(children(entry, "entry")));
		return map;
	}

	private static void writeField(Document doc, Element parent, Field field) {
		// element() leaves a Map value out of the value attribute, and writeMap then emits that
		// map as entry children; for any other value writeMap does nothing.
		writeMap(doc, element(doc, parent, "field", "alias", field.getAlias(), "name", field.getName(), "value",
				field.getValue(), "length", field.getLength(), "datatype", field.getDatatype(), "hint", field.getHint()),
				field.getValue());
	}

	/** Mapa de saldos como lo lee readMap: un &lt;entry key value/&gt; por valor, anidados si el valor es un mapa. */
	private static void writeMap(Document doc, Element parent, Object value) {
		if (value instanceof Map) {
			// Each entry's value goes to element(), which writes it as the value attribute unless
			// it is a map or null, and to the recursive call, which nests entries only for a map.
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet())
				writeMap(doc, element(doc, parent, "entry", "key", entry.getKey(), "value", entry.getValue()), entry.getValue());
		}
	}

	private static Element element(Document doc, Node parent, String tag, Object... attributes) {
		Element element = doc.createElement(tag);
		// Attributes come as name-value pairs, and each value is written with toString; for
		// example, "number", 3 gives number="3". A null or Map value omits that attribute.
		for (int i = 0; i < attributes.length; i += 2) {
			if (attributes[i + 1] != null && !(attributes[i + 1] instanceof Map))
				element.setAttribute((String) attributes[i], attributes[i + 1].toString());
		}
		parent.appendChild(element);
		return element;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/** @return "1" si el pedido es un reverso */
	public String getReverse() {
		return reverse;
	}

	public String getMessageId() {
		return messageId;
	}

	public String getUser() {
		return user;
	}

	public String getLanguage() {
		return language;
	}

	public Response getResponse() {
		return response;
	}

	public void setResponse(Response response) {
		this.response = response;
	}

	public void addField(Field field) {
		fields.add(field);
	}

	/** @return el campo de control de ese nombre, null si no existe */
	public Field findFieldByName(String name) {
		// Matches by name and returns the first match, using the lookup shared with Record.
		return Record.find(fields, name);
	}

	/** @return el campo de control de ese nombre, creado y agregado si no existe */
	public Field findFieldByNameCreate(String name) {
		// A missing name gets a new value-less field appended to the control fields.
		return Record.findCreate(fields, name);
	}

	public List<Table> getTables() {
		return tables;
	}

	/** @return la primera tabla de ese nombre, null si no existe */
	public Table findTableByName(String name) {
		// Matches on name, while removeTable matches on alias.
		for (Table table : tables) {
			if (table.getName().equals(name))
				return table;
		}
		return null;
	}

	public void addTable(Table table) {
		tables.add(table);
	}

	public void removeTable(String alias) {
		for (Table table : tables) {
			if (table.getAlias().equals(alias)) {
				// Returning right after the remove keeps the for-each loop from going on over the
				// modified list. Only the first table with that alias is removed.
				tables.remove(table);
				return;
			}
		}
	}

	public void removeTables() {
		tables.clear();
	}
}
