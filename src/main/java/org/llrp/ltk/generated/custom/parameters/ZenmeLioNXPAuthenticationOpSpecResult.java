/*
 * Models the vendor-specific LLRP result of an NXP authentication OpSpec: a result code, the
 * OpSpec ID it answers and a variable-length authentication byte stream. It converts these between
 * fields, bits and JDOM XML. The no-arg and Element constructors preset the vendor identifier and
 * subtype, while the bit-list and Custom constructors read both from the bits. Both encoders write
 * result, OpSpecID and the byte stream in that order, followed by any nested Custom parameters.
 * The binary decoder reads the same order, sizing the byte stream from its own count prefix.
 */
package org.llrp.ltk.generated.custom.parameters;

import org.apache.log4j.Logger;
import org.jdom.Content;
import org.jdom.Element;
import org.jdom.Namespace;
import org.llrp.ltk.exceptions.InvalidLLRPMessageException;
import org.llrp.ltk.exceptions.MissingParameterException;
import org.llrp.ltk.generated.custom.enumerations.ZenmeLioCustomTagOpSpecResultType;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.SignedShort;
import org.llrp.ltk.types.UnsignedByteArray;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;

public class ZenmeLioNXPAuthenticationOpSpecResult extends Custom
		implements
		org.llrp.ltk.generated.interfaces.AccessCommandOpSpecResult {


	/**
	 * Subtype set by the no-arg constructor and written after the vendor identifier; binary
	 * decoding replaces it with the value found in the bits.
	 */
	public static final int PARAMETER_SUBTYPE = 151;

	private final static Logger LOGGER = Logger
			.getLogger(ZenmeLioNXPAuthenticationOpSpecResult.class);

	protected ZenmeLioCustomTagOpSpecResultType result;
	protected UnsignedShort opSpecID;
	/**
	 * Variable-length field whose binary form begins with an UnsignedShort element count, which
	 * decodeBinarySpecific uses to find where the field ends.
	 */
	protected UnsignedByteArray nXPAuthenticationByteStream;
	/**
	 * Trailing nested Custom parameters in stream order; both decoders replace this list.
	 */
	private java.util.List<Custom> customList = new java.util.LinkedList<Custom>();

	public ZenmeLioNXPAuthenticationOpSpecResult() {
		super();
		// setting vendor id and parameter subtype fixed.
		this.vendorIdentifier = new UnsignedInteger(26554);
		this.parameterSubtype = new UnsignedInteger(
				ZenmeLioNXPAuthenticationOpSpecResult.PARAMETER_SUBTYPE);
	}

	/**
	 * Skips the no-arg constructor, so the vendor identifier and subtype come from the decoded
	 * bits.
	 */
	public ZenmeLioNXPAuthenticationOpSpecResult(LLRPBitList binaryRepresentation) {
		decodeBinary(binaryRepresentation);
	}

	public ZenmeLioNXPAuthenticationOpSpecResult(Element element)
			throws InvalidLLRPMessageException {
		// decodeXML does not read the vendor identifier or subtype, so this() has to supply them
		// before it runs.
		this();
		decodeXML(element);
	}
	
	public ZenmeLioNXPAuthenticationOpSpecResult(Custom c) {
		decodeBinary(c.encodeBinary());
	}

	@Override
	public LLRPBitList encodeBinarySpecific() {
		// Order must match decodeBinarySpecific: vendor id, subtype, result, opSpecID, the byte
		// stream, then each Custom.
		LLRPBitList resultBits = new LLRPBitList();

		if (this.vendorIdentifier == null)
			LOGGER.warn(" vendorIdentifier not set");
		resultBits.append(this.vendorIdentifier.encodeBinary());



		if (this.parameterSubtype == null)
			LOGGER.warn(" parameterSubtype not set");
		resultBits.append(this.parameterSubtype.encodeBinary());

		if (this.result == null)
			LOGGER.warn(" result not set");
		resultBits.append(this.result.encodeBinary());

		if (this.opSpecID == null)
			LOGGER.warn(" opSpecID not set");
		resultBits.append(this.opSpecID.encodeBinary());
		if (this.nXPAuthenticationByteStream == null) {
			LOGGER.warn(" nXPAuthenticationByteStream not set");

		}
		resultBits.append(this.nXPAuthenticationByteStream.encodeBinary());

		if (this.customList == null) {
			LOGGER.info(" customList not set");
			return resultBits;

		}
		for (Custom aCustomList : this.customList) {
			resultBits.append(aCustomList.encodeBinary());
		}

		return resultBits;
	}

	@Override
	public Content encodeXML(String name, Namespace namespace) {
		// Children always go into the zenmelio namespace, whatever namespace is passed in. All
		// three fields are required here and throw MissingParameterException when null.
		Namespace zenmelioNameSpace = Namespace.getNamespace("zenmelio",
				"http://www.zenmelio.com/ltk/schema/extension/xml/1.0/");
		Element element = new Element(name, zenmelioNameSpace);
		if (this.result == null) {
			LOGGER.warn(" result not set");
			throw new MissingParameterException(" result not set");
		}
		// These element names (Result, OpSpecID, NXPAuthenticationByteStream) are the ones
		// decodeXML looks up, so the two methods must change together.
		element.addContent(this.result.encodeXML("Result", zenmelioNameSpace));
		if (this.opSpecID == null) {
			LOGGER.warn(" opSpecID not set");
			throw new MissingParameterException(" opSpecID not set");
		}
		element.addContent(this.opSpecID.encodeXML("OpSpecID",
				zenmelioNameSpace));
		if (this.nXPAuthenticationByteStream == null) {
			LOGGER.warn(" nXPAuthenticationByteStream not set");
			throw new MissingParameterException(
					" nXPAuthenticationByteStream not set");
		}
		element.addContent(this.nXPAuthenticationByteStream.encodeXML(
				"NXPAuthenticationByteStream", zenmelioNameSpace));
		if (this.customList == null) {
			LOGGER.info("customList not set");
		} else {
			for (Custom aCustomList : this.customList) {
				// The element name is the class name with its package prefix removed, as in the
				// request parameter.
				element.addContent(aCustomList.encodeXML(aCustomList.getClass()
						.getName().replaceAll(
								aCustomList.getClass().getPackage().getName()
										+ ".", ""), zenmelioNameSpace));
			}
		}

		return element;
	}

	@Override
	protected void decodeBinarySpecific(LLRPBitList binaryRepresentation) {
		// offset counts bits from the start of the specific part.
		int offset = 0;
		int l = 0;
		this.vendorIdentifier = new UnsignedInteger(binaryRepresentation
				.subList(offset, UnsignedInteger.length()));
		offset = offset + UnsignedInteger.length();
		this.parameterSubtype = new UnsignedInteger(binaryRepresentation
				.subList(offset, UnsignedInteger.length()));
		offset = offset + UnsignedInteger.length();
		this.result = new ZenmeLioCustomTagOpSpecResultType(
				binaryRepresentation.subList(offset,
						ZenmeLioCustomTagOpSpecResultType.length()));
		offset = offset + ZenmeLioCustomTagOpSpecResultType.length();
		this.opSpecID = new UnsignedShort(binaryRepresentation.subList(offset,
				UnsignedShort.length()));
		offset = offset + UnsignedShort.length();
		// The count prefix is peeked without advancing offset, because the UnsignedByteArray
		// constructor below is given the prefix together with the bytes.
		Short zenmeLioNXPStream = new UnsignedShort(
				binaryRepresentation.subList(offset, UnsignedShort.length()))
				.toShort();
		// The whole field's bit length is the count times the element length plus the prefix
		// length; e.g. a count of 5 with 8-bit elements and a 16-bit prefix gives 5*8+16 = 56
		// bits.
		l = UnsignedByteArray.length() * zenmeLioNXPStream
				+ UnsignedShort.length();
		this.nXPAuthenticationByteStream = new UnsignedByteArray(
				binaryRepresentation.subList(offset, l));

		offset = offset + l;
		// pad to the next byte boundary
		int remainder = l % 8;
		// When l is already a multiple of 8, as in the 56-bit example, no padding bits are
		// skipped.
		if (remainder > 0)
			offset = offset + (8 - remainder);

		// remaining custom parameters are kept in customList
		this.customList = new java.util.LinkedList<Custom>();
		// while there is something to decode
		while (offset < binaryRepresentation.length()) {
			// get typeNum
			SignedShort aTypeNum = new SignedShort(binaryRepresentation
					.subList(offset + 6, 3 + 1 + 6));
			/*
			 * size is in byte therefore multiply by 8 calculate total parameter
			 * size
			 */
			l = 8 * (new UnsignedShort(binaryRepresentation.subList(offset + 16,
					16)).toShort());
			// Same guard as in the request parameter: a zero, negative or overrunning TLV length
			// ends decoding of the trailing parameters.
			if (l <= 0 || l > binaryRepresentation.length() - offset) {
				LOGGER.warn("custom parameter length " + l
						+ " does not fit the remaining message");
				break;
			}
			this.customList.add(new Custom(binaryRepresentation.subList(offset, l)));
			offset = offset + l;
		}

	}

	@Override
	public void decodeXML(Element element) throws InvalidLLRPMessageException {
		Element subElement;
		// Missing Result, OpSpecID or byte-stream children leave those fields unset; the error
		// only surfaces later, when encodeXML throws MissingParameterException.
		subElement = element.getChild("Result", element.getNamespace());
		if (subElement != null)
			this.result = new ZenmeLioCustomTagOpSpecResultType(subElement);
		subElement = element.getChild("OpSpecID", element.getNamespace());
		if (subElement != null)
			this.opSpecID = new UnsignedShort(subElement);
		subElement = element.getChild("NXPAuthenticationByteStream",
				element.getNamespace());
		if (subElement != null)
			this.nXPAuthenticationByteStream = new UnsignedByteArray(subElement);
		// Earlier Custom entries are discarded; only children named Custom in the parent's
		// namespace are collected.
		this.customList = new java.util.LinkedList<Custom>();
		java.util.List<?> fields;
		fields = element.getChildren("Custom", element.getNamespace());
		if ((fields == null) || fields.isEmpty()) {
			LOGGER.info("ZenmeLioNXPAuthenticationOpSpecResult misses non optional parameter of type "
					+ "customList");

		} else {
			for (Object field : fields) {
				Custom aCustom = new Custom((Element) field);
				this.customList.add(aCustom);
				LOGGER.debug("adding Custom to customList ");
			}
		}
	}

	public void setResult(ZenmeLioCustomTagOpSpecResultType result) {
		this.result = result;
	}

	public void setOpSpecID(UnsignedShort opSpecID) {
		this.opSpecID = opSpecID;
	}

	public void setNXPAuthenticationByteStream(
			UnsignedByteArray nXPAuthenticationByteStream) {
		this.nXPAuthenticationByteStream = nXPAuthenticationByteStream;
	}

	public void setCustomList(java.util.List<Custom> customList) {
		this.customList = customList;
	}

	public ZenmeLioCustomTagOpSpecResultType getResult() {
		return this.result;
	}

	public UnsignedShort getOpSpecID() {
		return this.opSpecID;
	}

	public UnsignedByteArray getNXPAuthenticationByteStream() {
		return this.nXPAuthenticationByteStream;
	}

	public java.util.List<Custom> getCustomList() {
		return this.customList;
	}

	public void addToCustomList(Custom aCustom) {
		// Recreates the list if setCustomList left it null.
		if (this.customList == null) {
			this.customList = new java.util.LinkedList<Custom>();
		}
		this.customList.add(aCustom);
	}

	/** @return the length */
	public static Integer length() {
		return 0;
	}

	/** @return the name */
	@Override
	public String getName() {
		return "ZenmeLioNXPAuthenticationOpSpecResult";
	}
}
