/*
 * Converts a fixed-size vendor-specific Custom parameter between the binary bit list and JDOM XML.
 * The parameter holds an antenna switching type and an unsigned 32-bit timeout, with no nested
 * parameters. encodeBinarySpecific writes the vendor identifier, subtype, switching type and
 * timeout in that order, and decodeBinarySpecific reads them back at matching offsets. In XML,
 * AntSwitchingType and Timeout children are both required when encoding, but are read back only if
 * present.
 */
package org.llrp.ltk.generated.custom.parameters;

import org.apache.log4j.Logger;
import org.jdom.Content;
import org.jdom.Element;
import org.jdom.Namespace;
import org.llrp.ltk.exceptions.InvalidLLRPMessageException;
import org.llrp.ltk.exceptions.MissingParameterException;
import org.llrp.ltk.generated.custom.enumerations.ZenmeLioCustomAntennaSwitchingType;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedInteger;

public class ZenmeLioCustomAntennaSwitching extends Custom{
	
	/**
	 * Same value the no-argument and Element constructors store in parameterSubtype.
	 */
	public static final int PARAMETER_SUBTYPE = 219;
	private static final Logger LOGGER = Logger.getLogger(ZenmeLioCustomAntennaSwitching.class);

	/**
	 * choice with 1 occurence(s). 
	 */
	protected ZenmeLioCustomAntennaSwitchingType antSwitchingType;

	/**
	 * choice with 1 occurence(s). 
	 */
	protected UnsignedInteger timeout;

	public ZenmeLioCustomAntennaSwitching() {
		super();
		this.vendorIdentifier = new UnsignedInteger(26554);
		this.parameterSubtype = new UnsignedInteger(219);
	}

	/**
	 * Vendor identifier and subtype come from the decoded bits rather than being preset.
	 */
	public ZenmeLioCustomAntennaSwitching(LLRPBitList bitList)
	{
		super();
		this.decodeBinary(bitList);
	}

	/**
	 * Presets the vendor identifier and subtype because decodeXML reads only the two value
	 * children.
	 */
	public ZenmeLioCustomAntennaSwitching(Element element) throws InvalidLLRPMessageException {
		super();
		this.vendorIdentifier = new UnsignedInteger(26554);
		this.parameterSubtype = new UnsignedInteger(219);
		decodeXML(element);
	}

	/**
	 * Re-encodes a generic Custom and decodes the bits as this type, so its fields are read by
	 * position.
	 */
	public ZenmeLioCustomAntennaSwitching(Custom custom) {
		super();
		LLRPBitList binaryEncoding = custom.encodeBinary();
		this.decodeBinary(binaryEncoding);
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
		if (this.antSwitchingType == null) {
			LOGGER.warn(" antSwitchingType not set");
		}
		// The switching type must come before the timeout, since the decoder reads the type's
		// fixed length first and takes the timeout right after it.
		result.append(this.antSwitchingType.encodeBinary());
		if (this.timeout == null) {
			LOGGER.warn(" timeout not set");
		}
		result.append(this.timeout.encodeBinary());
		return result;
	}

	@Override
	public Content encodeXML(String elementName, Namespace parameterNamespace) {
		Namespace namespace = Namespace.getNamespace("zenmelio", "http://www.zenmelio.com/ltk/schema/extension/xml/1.0/");
		Element element = new Element(elementName,namespace);
		// Each child is required: whichever is missing first raises MissingParameterException, and
		// no partial element is returned.
		if (this.antSwitchingType != null) {
			element.addContent(this.antSwitchingType.encodeXML("AntSwitchingType",namespace));
		}
		else {
			LOGGER.warn(" antSwitchingType not set");
			throw new MissingParameterException(" antSwitchingType not set");
		}
		if (this.timeout != null) {
			element.addContent(this.timeout.encodeXML("Timeout",namespace));
		}
		else {
			LOGGER.warn(" timeout not set");
			throw new MissingParameterException(" timeout not set");
		}
		return element;
	}

	/**
	 * has decoded bitList. Extract all data
	 * @param bitList LLRPBitList
	 */
	@Override
	protected void decodeBinarySpecific(LLRPBitList bitList) {
		// Offsets are cumulative: 32 bits of vendor identifier, 32 of subtype, then the switching
		// type's own length, then the 32-bit timeout.
		int offset = 0;
		this.vendorIdentifier = new UnsignedInteger(bitList.subList(
				offset, UnsignedInteger.length()));
		offset += UnsignedInteger.length();
		this.parameterSubtype = new UnsignedInteger(bitList.subList(
				offset, UnsignedInteger.length()));
		offset += UnsignedInteger.length();
		this.antSwitchingType = new ZenmeLioCustomAntennaSwitchingType(bitList.subList(offset, ZenmeLioCustomAntennaSwitchingType.length()));
		offset += ZenmeLioCustomAntennaSwitchingType.length();
		// Reading stops after the timeout, so any bits beyond it are ignored.
		this.timeout = new UnsignedInteger(bitList.subList(offset, UnsignedInteger.length()));
		offset += UnsignedInteger.length();
	}

	/**
	 * has Element element. Extract all attributes.
	 * @param element Element
	 */
	@Override
	public void decodeXML(Element element) throws InvalidLLRPMessageException {
			// An absent child leaves the field as it was, null after the Element constructor,
			// which makes encodeXML throw later.
			Element antSwitchingTypeElement = element.getChild("AntSwitchingType", element.getNamespace());
			if (antSwitchingTypeElement != null) {
				this.antSwitchingType = new ZenmeLioCustomAntennaSwitchingType(antSwitchingTypeElement);
			}
			Element timeoutElement = element.getChild("Timeout", element.getNamespace());
			if (timeoutElement != null) {
				this.timeout = new UnsignedInteger(timeoutElement);
			}
	}

	/**
	 * No value check is made here; encoding fails later if null is set.
	 */
	public void setAntSwitchingType(ZenmeLioCustomAntennaSwitchingType antSwitchingType) {
		this.antSwitchingType = antSwitchingType;
	}

	public void setTimeout(UnsignedInteger timeout) {
		this.timeout = timeout;
	}

	public ZenmeLioCustomAntennaSwitchingType getAntSwitchingType() {
		return antSwitchingType;
	}

	public UnsignedInteger getTimeout() {
		return timeout;
	}

	/**
	 * @return length of current encoded ZenmeLioCustomAntennaSwitching 
	 */
	public static Integer length() {
		int length = 0;
		return length;
	}

	@Override
	public String getName() {
		return "ZenmeLioCustomAntennaSwitching";
	}
}
