/*
 * Converts a vendor-specific Custom parameter between the binary bit list and JDOM XML. The
 * parameter carries one unsigned 32-bit AsyncONTime value followed by any number of nested Custom
 * parameters. encodeBinarySpecific writes the vendor identifier, subtype, the value, then each
 * nested parameter. decodeBinarySpecific reads the same sequence back, treating everything after
 * the value as nested parameters until the bits run out. In XML the value is a required
 * AsyncONTime child, and nested parameters are written under their class names and read back from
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
import org.llrp.ltk.exceptions.MissingParameterException;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.SignedShort;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;

public class ZenmeLioAsyncONTime extends Custom{
	
	/**
	 * Same value the no-argument and Element constructors store in parameterSubtype.
	 */
	public static final int PARAMETER_SUBTYPE = 179;
	private static final Logger LOGGER = Logger.getLogger(ZenmeLioAsyncONTime.class);

	/**
	 * choice with 1 occurence(s). 
	 */
	protected UnsignedInteger asyncONTime;

	/**
	 * choice with 1 (unbounded) occurence(s). 
	 */
	private List<Custom> customList = new LinkedList<Custom>();

	public ZenmeLioAsyncONTime() {
		super();
		this.vendorIdentifier = new UnsignedInteger(26554);
		this.parameterSubtype = new UnsignedInteger(179);
	}

	/**
	 * Presets the vendor identifier and subtype since decodeXML does not read them; without an
	 * AsyncONTime child the value stays null and encodeXML later throws MissingParameterException.
	 */
	public ZenmeLioAsyncONTime(Element element) throws InvalidLLRPMessageException {
		super();
		this.vendorIdentifier = new UnsignedInteger(26554);
		this.parameterSubtype = new UnsignedInteger(179);
		decodeXML(element);
	}

	/**
	 * Round-trips a generic Custom through its binary form so its fields are parsed as this type.
	 */
	public ZenmeLioAsyncONTime(Custom custom) {
		super();
		LLRPBitList binaryEncoding = custom.encodeBinary();
		this.decodeBinary(binaryEncoding);
	}

	public ZenmeLioAsyncONTime(LLRPBitList bitList)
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
		if (this.asyncONTime == null) {
			LOGGER.warn(" asyncONTime not set");
		}
		result.append(this.asyncONTime.encodeBinary());
		if (this.customList == null) {
			LOGGER.info(" customList not set");
			return result;
		}
		// No count is written; the decoder relies on the bit list ending after the last nested
		// parameter.
		for (Custom customList : this.customList) {
			result.append(customList.encodeBinary());
		}
		return result;
	}

	@Override
	public Content encodeXML(String elementName, Namespace parameterNamespace) {
		// Children use this fixed namespace regardless of the argument.
		Namespace namespace = Namespace.getNamespace("zenmelio", "http://www.zenmelio.com/ltk/schema/extension/xml/1.0/");
		Element element = new Element(elementName,namespace);
		if (this.asyncONTime != null) {
			element.addContent(this.asyncONTime.encodeXML("AsyncONTime",namespace));
		}
		else {
			LOGGER.warn(" asyncONTime not set");
			throw new MissingParameterException(" asyncONTime not set");
		}
		if (this.customList == null) {
			LOGGER.info("customList not set");
		}
		else {
			for (Custom customList: this.customList) {
				String customListTypeName =  customList.getClass().getName();
				// Strips the package prefix, so a plain Custom is written as Custom and a nested
				// TemperatureParam as TemperatureParam.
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
		// Vendor identifier, subtype and the value take 32 bits each, so nested parameters begin
		// at bit 96.
		int offset = 0;
		this.vendorIdentifier = new UnsignedInteger(bitList.subList(
				offset, UnsignedInteger.length()));
		offset += UnsignedInteger.length();
		this.parameterSubtype = new UnsignedInteger(bitList.subList(
				offset, UnsignedInteger.length()));
		offset += UnsignedInteger.length();
		this.asyncONTime = new UnsignedInteger(bitList.subList(offset, UnsignedInteger.length()));
		offset += UnsignedInteger.length();
		this.customList = new LinkedList<Custom>();
		// Each pass consumes one nested parameter by its length. Example: at offset 96 with length
		// 8 bytes, it is cut from bits 96 to 159 and offset becomes 160.
		while (offset < bitList.length()) {
			// parameter type: 10 bits starting at bit 6 of the parameter header
			SignedShort parameterType = new SignedShort(bitList.subList(offset + 6, 10));
			offset += 16;
			UnsignedShort parameterLength = new UnsignedShort(bitList.subList(offset, 16));
			// Byte length of the whole nested parameter; the mask turns a negative short back into
			// its unsigned value, so -1 reads as 65535 bytes.
			int typeSpecificLength = 8 * (parameterLength.toShort() & 0xFFFF);
			// Lengths below the 4-byte header would leave offset unchanged or move it back, so
			// decoding could never finish.
			if (typeSpecificLength < 32) {
				throw new IllegalArgumentException("invalid parameter length: " + (typeSpecificLength / 8));
			}
			Custom parameter = new Custom(bitList.subList(offset - 16, typeSpecificLength));
			this.customList.add(parameter);
			offset += typeSpecificLength - 16;
		}
	}

	/**
	 * has Element element. Extract all attributes.
	 * @param element Element
	 */
	@Override
	public void decodeXML(Element element) throws InvalidLLRPMessageException {
			Element asyncONTimeElement = element.getChild("AsyncONTime", element.getNamespace());
			if (asyncONTimeElement != null) {
				this.asyncONTime = new UnsignedInteger(asyncONTimeElement);
			}
			// A fresh list per decode avoids duplicates; with no Custom children it stays empty.
			this.customList = new LinkedList<Custom>();
			@SuppressWarnings("unchecked")
			List<Element> customListChildren  = element.getChildren("Custom",element.getNamespace());
			if (customListChildren == null || customListChildren.isEmpty()) {
				LOGGER.info("ZenmeLioAsyncONTime misses non optional parameter of type customList");
			}
			else {
				for (Element e : customListChildren) {
					this.customList.add((new Custom(e)));
					LOGGER.debug("adding Custom to customList ");
				}
			}
	}

	public void setAsyncONTime(UnsignedInteger asyncONTime) {
		this.asyncONTime = asyncONTime;
	}

	/**
	 * Stores the caller's list directly, so outside changes show up in encoding.
	 */
	public void setCustomList(List<Custom> customList) {
		this.customList = customList;
	}

	public UnsignedInteger getAsyncONTime() {
		return asyncONTime;
	}

	public List<Custom> getCustomList() {
		return customList;
	}

	/**
	 * Recreates the list if a null was set earlier.
	 */
	public void addToCustomList(Custom customList) {
		if (this.customList == null) {
			this.customList = new LinkedList<Custom>();
		}
		this.customList.add(customList);
	}

	/**
	 * @return length of current encoded ZenmeLioAsyncONTime 
	 */
	public static Integer length() {
		int length = 0;
		return length;
	}

	@Override
	public String getName() {
		return "ZenmeLioAsyncONTime";
	}
}
