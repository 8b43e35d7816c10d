/*
 * Converts a vendor-specific Custom parameter between the binary bit list and JDOM XML. The
 * parameter holds a list of ReturnlossValue parameters followed by a list of other nested Custom
 * parameters, with no counts in the binary form. encodeBinarySpecific writes the vendor
 * identifier, the subtype, every ReturnlossValue, then every Custom. decodeBinarySpecific splits
 * the trailing parameters back into the two lists by peeking at each one's subtype. That split
 * only round-trips because all ReturnlossValues are written before any other parameter. On the XML
 * side, the values are written under their class names and read back from ReturnlossValue and
 * Custom children.
 */
package org.llrp.ltk.generated.custom.parameters;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.Content;
import org.jdom.Element;
import org.jdom.Namespace;
import org.llrp.ltk.exceptions.InvalidLLRPMessageException;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.SignedShort;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;

public class ZenmeLioAntennaReturnloss extends Custom{
	
	/**
	 * Same value the no-argument and Element constructors store in parameterSubtype.
	 */
	public static final int PARAMETER_SUBTYPE = 181;
	private static final Logger LOGGER = Logger.getLogger(ZenmeLioAntennaReturnloss.class);

	/**
	 * choice with 1 (unbounded) occurence(s). 
	 */
	private List<ReturnlossValue> returnlossValueList = new LinkedList<ReturnlossValue>();

	/**
	 * choice with 1 (unbounded) occurence(s). 
	 */
	private List<Custom> customList = new LinkedList<Custom>();

	public ZenmeLioAntennaReturnloss() {
		super();
		this.vendorIdentifier = new UnsignedInteger(26554);
		this.parameterSubtype = new UnsignedInteger(181);
	}

	/**
	 * Presets the vendor identifier and subtype because decodeXML reads only the nested children.
	 */
	public ZenmeLioAntennaReturnloss(Element element) throws InvalidLLRPMessageException {
		super();
		this.vendorIdentifier = new UnsignedInteger(26554);
		this.parameterSubtype = new UnsignedInteger(181);
		decodeXML(element);
	}

	/**
	 * Re-encodes a generic Custom to bits and decodes them as this type, taking the vendor
	 * identifier and subtype from that data.
	 */
	public ZenmeLioAntennaReturnloss(Custom custom) {
		super();
		LLRPBitList binaryEncoding = custom.encodeBinary();
		this.decodeBinary(binaryEncoding);
	}

	public ZenmeLioAntennaReturnloss(LLRPBitList bitList)
	{
		super();
		this.decodeBinary(bitList);
	}

	@Override
	public LLRPBitList encodeBinarySpecific() {
		LLRPBitList result = new LLRPBitList();
		if (this.vendorIdentifier == null) {
			LOGGER.warn(" vendorIdentifier not set");
		}
		result.append(this.vendorIdentifier.encodeBinary());
		if (this.parameterSubtype == null) {
			LOGGER.warn(" parameterSubtype not set");
		}
		result.append(this.parameterSubtype.encodeBinary());
		if (this.returnlossValueList == null) {
			LOGGER.info(" returnlossValueList not set");
		}
		// Writing every ReturnlossValue before any Custom is what lets the decoder stop its first
		// loop at the first non-ReturnlossValue subtype.
		for (ReturnlossValue returnlossValueList : this.returnlossValueList) {
			result.append(returnlossValueList.encodeBinary());
		}
		if (this.customList == null) {
			LOGGER.info(" customList not set");
			return result;
		}
		for (Custom customList : this.customList) {
			result.append(customList.encodeBinary());
		}
		return result;
	}

	@Override
	public Content encodeXML(String elementName, Namespace parameterNamespace) {
		// Children go into this fixed namespace rather than the one passed in.
		Namespace namespace = Namespace.getNamespace("zenmelio", "http://www.zenmelio.com/ltk/schema/extension/xml/1.0/");
		Element element = new Element(elementName,namespace);
		if (this.returnlossValueList == null) {
			LOGGER.info("returnlossValueList not set");
		}
		else {
			for (ReturnlossValue returnlossValue: this.returnlossValueList) {
				String returnlossValueTypeName =  returnlossValue.getClass().getName();
				// Removes the package prefix, so each entry is written as a ReturnlossValue
				// element, the name decodeXML looks for.
				returnlossValueTypeName = returnlossValueTypeName.replaceAll(returnlossValue.getClass().getPackage().getName() + ".", "");
				element.addContent(returnlossValue.encodeXML(returnlossValueTypeName,namespace));
			}
		}
		if (this.customList == null) {
			LOGGER.info("customList not set");
		}
		else {
			for (Custom customList: this.customList) {
				String customListTypeName =  customList.getClass().getName();
				customListTypeName = customListTypeName.replaceAll(customList.getClass().getPackage().getName() + ".", "");
				element.addContent(customList.encodeXML(customListTypeName,namespace));
			}
		}
		return element;
	}

	/**
	 * has decoded bitList. Extract all data
	 * @param bitList LLRPBitList
	 */
	@Override
	protected void decodeBinarySpecific(LLRPBitList bitList) {
		// After the two 32-bit header fields, nested parameters start at bit 64.
		int offset = 0;
		this.vendorIdentifier = new UnsignedInteger(bitList.subList(
				offset, UnsignedInteger.length()));
		offset += UnsignedInteger.length();
		this.parameterSubtype = new UnsignedInteger(bitList.subList(
				offset, UnsignedInteger.length()));
		offset += UnsignedInteger.length();
		this.returnlossValueList = new LinkedList<ReturnlossValue>();
		// Parameters after the subtype are read as ReturnlossValue while they carry its subtype
		// (32 bits after the vendor identifier); the first other one starts the Custom list. The
		// type field is read but not compared.
		while (offset < bitList.length()) {
			// The 64 skips the nested parameter's 16-bit type, 16-bit length and 32-bit vendor
			// identifier. Once any other subtype is met, every later parameter, including a later
			// ReturnlossValue, lands in customList as a plain Custom.
			if (!new UnsignedInteger(bitList.subList(offset + 64, UnsignedInteger.length()))
					.equals(new UnsignedInteger(ReturnlossValue.PARAMETER_SUBTYPE))) {
				break;
			}
			// parameter type: 10 bits starting at bit 6 of the parameter header
			SignedShort parameterType = new SignedShort(bitList.subList(offset + 6, 10));
			offset += 16;
			UnsignedShort parameterLength = new UnsignedShort(bitList.subList(offset, 16));
			// Bytes of the whole nested parameter including its header; the mask keeps values
			// above 32767 positive, so a raw -32768 means 32768 bytes.
			int typeSpecificLength = 8 * (parameterLength.toShort() & 0xFFFF);
			// A length under 4 bytes cannot cover the header and would stop offset from advancing,
			// looping forever.
			if (typeSpecificLength < 32) {
				throw new IllegalArgumentException("invalid parameter length: " + (typeSpecificLength / 8));
			}
			// The sublist starts back at the header, so the whole nested parameter is handed over.
			// Example: 12 bytes at offset 64 spans bits 64 to 159 and leaves offset at 160.
			ReturnlossValue parameter = new ReturnlossValue(bitList.subList(offset - 16, typeSpecificLength));
			offset += typeSpecificLength - 16;
			this.returnlossValueList.add(parameter);
		}
		this.customList = new LinkedList<Custom>();
		// Takes whatever remains after the ReturnlossValue run, each parameter decoded generically
		// by its own length.
		while (offset < bitList.length()) {
			SignedShort parameterType = new SignedShort(bitList.subList(offset + 6, 10));
			offset += 16;
			UnsignedShort parameterLength = new UnsignedShort(bitList.subList(offset, 16));
			int typeSpecificLength = 8 * (parameterLength.toShort() & 0xFFFF);
			if (typeSpecificLength < 32) {
				throw new IllegalArgumentException("invalid parameter length: " + (typeSpecificLength / 8));
			}
			Custom parameter = new Custom(bitList.subList(offset - 16, typeSpecificLength));
			offset += typeSpecificLength - 16;
			this.customList.add(parameter);
		}
	}

	/**
	 * has Element element. Extract all attributes.
	 * @param element Element
	 */
	@Override
	public void decodeXML(Element element) throws InvalidLLRPMessageException {
			// Both lists are rebuilt from scratch, and missing children leave them empty rather
			// than null. Children are looked up in the element's own namespace.
			this.returnlossValueList = new LinkedList<ReturnlossValue>();
			@SuppressWarnings("unchecked")
			List<Element> returnlossValueListChildren  = element.getChildren("ReturnlossValue",element.getNamespace());
			if (returnlossValueListChildren == null || returnlossValueListChildren.isEmpty()) {
				LOGGER.info("ZenmeLioAntennaReturnloss misses non optional parameter of type returnlossValueList");
			}
			else {
				for (Element e : returnlossValueListChildren) {
					this.returnlossValueList.add((new ReturnlossValue(e)));
					LOGGER.debug("adding ReturnlossValue to returnlossValueList ");
				}
			}
			this.customList = new LinkedList<Custom>();
			@SuppressWarnings("unchecked")
			List<Element> customListChildren  = element.getChildren("Custom",element.getNamespace());
			if (customListChildren == null || customListChildren.isEmpty()) {
				LOGGER.info("ZenmeLioAntennaReturnloss misses non optional parameter of type customList");
			}
			else {
				for (Element e : customListChildren) {
					this.customList.add((new Custom(e)));
					LOGGER.debug("adding Custom to customList ");
				}
			}
	}

	/**
	 * Keeps the caller's list itself; null makes the binary encoder fail on iteration, while
	 * encodeXML skips it.
	 */
	public void setReturnlossValueList(List<ReturnlossValue> returnlossValueList) {
		this.returnlossValueList = returnlossValueList;
	}

	public void setCustomList(List<Custom> customList) {
		this.customList = customList;
	}

	public List<ReturnlossValue> getReturnlossValueList() {
		return returnlossValueList;
	}

	public List<Custom> getCustomList() {
		return customList;
	}

	/**
	 * Recreates the list if null was set earlier.
	 */
	public void addToReturnlossValueList(ReturnlossValue returnlossValueList) {
		if (this.returnlossValueList == null) {
			this.returnlossValueList = new LinkedList<ReturnlossValue>();
		}
		this.returnlossValueList.add(returnlossValueList);
	}

	public void addToCustomList(Custom customList) {
		if (this.customList == null) {
			this.customList = new LinkedList<Custom>();
		}
		this.customList.add(customList);
	}

	/**
	 * @return length of current encoded ZenmeLioAntennaReturnloss 
	 */
	public static Integer length() {
		int length = 0;
		return length;
	}

	@Override
	public String getName() {
		return "ZenmeLioAntennaReturnloss";
	}
}
