/*
 * Converts a vendor-specific Custom parameter between the binary bit list and JDOM XML. The
 * parameter holds a signed-byte temperature followed by any number of nested Custom parameters.
 * Binary encoding writes the vendor identifier, subtype, temperature, then each nested parameter
 * in list order. decodeBinarySpecific reads them back in exactly that order, so the two methods
 * must change together. On the XML side the parameter is written as a Temperature child plus one
 * child per nested parameter, and decodeXML reads back the Temperature and Custom children.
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
import org.llrp.ltk.types.SignedByte;
import org.llrp.ltk.types.SignedShort;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;

public class TemperatureParam extends Custom{
	
	/**
	 * Same value the no-argument and Element constructors store in parameterSubtype.
	 */
	public static final int PARAMETER_SUBTYPE = 210;
	private static final Logger LOGGER = Logger.getLogger(TemperatureParam.class);

	/**
	 * choice with 1 occurence(s). 
	 */
	protected SignedByte temperature;

	/**
	 * choice with 1 (unbounded) occurence(s). 
	 */
	private List<Custom> customList = new LinkedList<Custom>();

	public TemperatureParam() {
		super();
		this.vendorIdentifier = new UnsignedInteger(26554);
		this.parameterSubtype = new UnsignedInteger(210);
	}

	/**
	 * Presets the vendor identifier and subtype because decodeXML does not read them from the
	 * element; a missing Temperature child leaves temperature null, so a later encodeXML throws
	 * MissingParameterException.
	 */
	public TemperatureParam(Element element) throws InvalidLLRPMessageException {
		super();
		this.vendorIdentifier = new UnsignedInteger(26554);
		this.parameterSubtype = new UnsignedInteger(210);
		decodeXML(element);
	}

	/**
	 * Re-encodes a generic Custom to bits and decodes those bits as this type, so the vendor
	 * identifier and subtype come from the source's data.
	 */
	public TemperatureParam(Custom custom) {
		super();
		LLRPBitList binaryEncoding = custom.encodeBinary();
		this.decodeBinary(binaryEncoding);
	}

	public TemperatureParam(LLRPBitList bitList)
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
		if (this.temperature == null) {
			LOGGER.warn(" temperature not set");
		}
		result.append(this.temperature.encodeBinary());
		if (this.customList == null) {
			LOGGER.info(" customList not set");
			return result;
		}
		// No count precedes the nested parameters; the decoder reads them until the bit list ends.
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
		if (this.temperature != null) {
			element.addContent(this.temperature.encodeXML("Temperature",namespace));
		}
		else {
			LOGGER.warn(" temperature not set");
			throw new MissingParameterException(" temperature not set");
		}
		if (this.customList == null) {
			LOGGER.info("customList not set");
		}
		else {
			for (Custom customList: this.customList) {
				String customListTypeName =  customList.getClass().getName();
				// Strips the package prefix from the runtime class name, so a plain Custom is
				// written as a Custom element and a nested TemperatureParam as TemperatureParam.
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
		// Layout: vendor identifier and subtype take 32 bits each and the temperature 8, so nested
		// parameters start at bit 72.
		int offset = 0;
		this.vendorIdentifier = new UnsignedInteger(bitList.subList(
				offset, UnsignedInteger.length()));
		offset += UnsignedInteger.length();
		this.parameterSubtype = new UnsignedInteger(bitList.subList(
				offset, UnsignedInteger.length()));
		offset += UnsignedInteger.length();
		this.temperature = new SignedByte(bitList.subList(offset, SignedByte.length()));
		offset += SignedByte.length();
		this.customList = new LinkedList<Custom>();
		// Example: a nested parameter at offset 72 with length 20 bytes has its type at bits 78 to
		// 87 and its length at 88 to 103. It is cut from bits 72 to 231, leaving offset at 232.
		while (offset < bitList.length()) {
			// parameter type: 10 bits starting at bit 6 of the parameter header
			SignedShort parameterType = new SignedShort(bitList.subList(offset + 6, 10));
			offset += 16;
			UnsignedShort parameterLength = new UnsignedShort(bitList.subList(offset, 16));
			// The length counts bytes of the whole nested parameter, header included; the 0xFFFF
			// mask removes sign extension, so a raw short of -32768 gives 32768 bytes.
			int typeSpecificLength = 8 * (parameterLength.toShort() & 0xFFFF);
			// Under 32 bits cannot hold the type and length header; a 2-byte length would advance
			// offset by zero and repeat forever, and smaller ones would move it backwards.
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
			Element temperatureElement = element.getChild("Temperature", element.getNamespace());
			if (temperatureElement != null) {
				this.temperature = new SignedByte(temperatureElement);
			}
			// Starts a fresh list, so decoding twice does not duplicate entries; with no Custom
			// children the list stays empty rather than null.
			this.customList = new LinkedList<Custom>();
			@SuppressWarnings("unchecked")
			List<Element> customListChildren  = element.getChildren("Custom",element.getNamespace());
			if (customListChildren == null || customListChildren.isEmpty()) {
				LOGGER.info("TemperatureParam misses non optional parameter of type customList");
			}
			else {
				for (Element e : customListChildren) {
					this.customList.add((new Custom(e)));
					LOGGER.debug("adding Custom to customList ");
				}
			}
	}

	public void setTemperature(SignedByte temperature) {
		this.temperature = temperature;
	}

	/**
	 * Keeps the caller's list itself, so later changes to it appear in encoding; null makes both
	 * encoders skip nested parameters.
	 */
	public void setCustomList(List<Custom> customList) {
		this.customList = customList;
	}

	public SignedByte getTemperature() {
		return temperature;
	}

	public List<Custom> getCustomList() {
		return customList;
	}

	public void addToCustomList(Custom customList) {
		if (this.customList == null) {
			this.customList = new LinkedList<Custom>();
		}
		this.customList.add(customList);
	}

	/**
	 * @return length of current encoded TemperatureParam 
	 */
	public static Integer length() {
		int length = 0;
		return length;
	}

	@Override
	public String getName() {
		return "TemperatureParam";
	}
}
