/*
 * Models a vendor-specific LLRP access-command OpSpec that carries an NXP authentication request,
 * and converts it between in-memory fields, a bit-level binary form and a JDOM XML element. The
 * no-arg constructor presets the vendor identifier and subtype, and the Element constructor chains
 * to it before reading XML. The bit-list and Custom constructors instead take those two values
 * from the decoded bits. Both encoders emit authType, subCommand and the command request first,
 * then the two optional authentication-data parameters when set, then any nested Custom parameters
 * in list order. The binary decoder walks the same order, so a field's position in the stream
 * decides how it is read.
 */
package org.llrp.ltk.generated.custom.parameters;

import org.apache.log4j.Logger;
import org.jdom.Content;
import org.jdom.Element;
import org.jdom.Namespace;
import org.llrp.ltk.exceptions.InvalidLLRPMessageException;
import org.llrp.ltk.exceptions.MissingParameterException;
import org.llrp.ltk.generated.custom.enumerations.ZenmeLioCustomNXPAuthenticationType;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.SignedShort;
import org.llrp.ltk.types.UnsignedByte;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;

public class ZenmeLioNXPAuthentication extends Custom implements
		org.llrp.ltk.generated.interfaces.AccessCommandOpSpec {


	/**
	 * Subtype that the no-arg constructor copies into parameterSubtype and that binary encoding
	 * writes right after the vendor identifier; binary decoding replaces it with whatever value
	 * the bits hold.
	 */
	public static final int PARAMETER_SUBTYPE = 150;

	private final static Logger LOGGER = Logger
			.getLogger(ZenmeLioNXPAuthentication.class);

	/**
	 * authType and subCommand are required by encodeXML, which throws MissingParameterException
	 * when either is null; in binary they follow the subtype directly, authType first.
	 */
	protected ZenmeLioCustomNXPAuthenticationType authType;
	protected UnsignedByte subCommand;
	/**
	 * Required nested parameter; decodeXML throws when its child element is absent, and encodeXML
	 * throws when this field is null.
	 */
	private ZenmeLioNXPCommandRequest zenmeLioNXPCommandRequest;
	/**
	 * Optional, like the TAM2 field below: it is written only when non-null, and read from binary
	 * only when the next parameter's type number matches its TYPENUM.
	 */
	private ZenmeLioNXPTAM1AuthenticationData zenmeLioNXPTAM1AuthenticationData;
	private ZenmeLioNXPTAM2AuthenticationData zenmeLioNXPTAM2AuthenticationData;
	/**
	 * Trailing nested Custom parameters in insertion order; both decoders replace this with a new
	 * list, so a list handed to setCustomList is not kept across a decode.
	 */
	private java.util.List<Custom> customList = new java.util.LinkedList<Custom>();

	public ZenmeLioNXPAuthentication() {
		super();
		// setting vendor id and parameter subtype fixed.
		this.vendorIdentifier = new UnsignedInteger(26554);
		this.parameterSubtype = new UnsignedInteger(ZenmeLioNXPAuthentication.PARAMETER_SUBTYPE);
	}

	/**
	 * Does not run the no-arg constructor, so the vendor identifier and subtype come only from the
	 * decoded bits.
	 */
	public ZenmeLioNXPAuthentication(LLRPBitList binaryRepresentation) {
		decodeBinary(binaryRepresentation);
	}

	public ZenmeLioNXPAuthentication(Element element)
			throws InvalidLLRPMessageException {
		// The no-arg constructor must run first because decodeXML never reads the vendor
		// identifier or subtype, which would otherwise stay unset.
		this();
		decodeXML(element);
	}
	
	public ZenmeLioNXPAuthentication(Custom c) {
		// Re-encodes the generic Custom to bits and decodes those bits, so a Custom received with
		// this vendor and subtype can be viewed as this type.
		decodeBinary(c.encodeBinary());
	}
	

	@Override
	public LLRPBitList encodeBinarySpecific() {
		// Field order here must match decodeBinarySpecific: vendor id, subtype, authType,
		// subCommand, command request, the optional TAM1 and TAM2 data, then each Custom.
		LLRPBitList resultBits = new LLRPBitList();

		if (this.vendorIdentifier == null)
			LOGGER.warn(" vendorIdentifier not set");
		resultBits.append(this.vendorIdentifier.encodeBinary());



		if (this.parameterSubtype == null)
			LOGGER.warn(" parameterSubtype not set");
		resultBits.append(this.parameterSubtype.encodeBinary());
		if (this.authType == null)
			LOGGER.warn(" authType not set");
		resultBits.append(this.authType.encodeBinary());

		if (this.subCommand == null)
			LOGGER.warn(" subCommand not set");
		resultBits.append(this.subCommand.encodeBinary());

		if (this.zenmeLioNXPCommandRequest == null)
			LOGGER.warn(" zenmeLioNXPCommandRequest not set");
		resultBits.append(this.zenmeLioNXPCommandRequest.encodeBinary());

		// Optional parameters are appended only when set; the decoder recognises them by type
		// number, not by position.
		if (this.zenmeLioNXPTAM1AuthenticationData != null) {
			LOGGER.info(" zenmeLioNXPTAM1AuthenticationData not set");
			resultBits.append(this.zenmeLioNXPTAM1AuthenticationData
					.encodeBinary());

		}

		if (this.zenmeLioNXPTAM2AuthenticationData != null) {
			LOGGER.info(" zenmeLioNXPTAM2AuthenticationData not set");
			resultBits.append(this.zenmeLioNXPTAM2AuthenticationData
					.encodeBinary());
		}

		// A null list, reachable through setCustomList, simply ends the output after the fixed and
		// optional parts.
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
		// Children always go into the zenmelio namespace, whatever namespace is passed in. Null
		// required fields throw MissingParameterException, and null optional parts are left out.
		Namespace zenmelioNameSpace = Namespace.getNamespace("zenmelio",
				"http://www.zenmelio.com/ltk/schema/extension/xml/1.0/");
		Element element = new Element(name, zenmelioNameSpace);
		if (this.authType == null) {
			LOGGER.warn(" authType not set");
			throw new MissingParameterException(" authType not set");
		}
		element.addContent(this.authType.encodeXML("authType",
				zenmelioNameSpace));
		if (this.subCommand == null) {
			LOGGER.warn(" subCommand not set");
			throw new MissingParameterException(" subCommand not set");
		}
		element.addContent(this.subCommand.encodeXML("subCommand",
				zenmelioNameSpace));

		if (this.zenmeLioNXPCommandRequest == null) {
			LOGGER.info("zenmeLioNXPCommandRequest not set");
			throw new MissingParameterException(
					"zenmeLioNXPCommandRequest not set");
		}
		// Nested parameter element names come from the runtime class's simple name, so a subclass
		// instance would be written under its own name.
		element.addContent(this.zenmeLioNXPCommandRequest
				.encodeXML(this.zenmeLioNXPCommandRequest.getClass()
						.getSimpleName(), zenmelioNameSpace));

		if (this.zenmeLioNXPTAM1AuthenticationData == null)
			LOGGER.info("zenmeLioNXPTAM1AuthenticationData not set");
		else
			element.addContent(this.zenmeLioNXPTAM1AuthenticationData
					.encodeXML(this.zenmeLioNXPTAM1AuthenticationData
							.getClass().getSimpleName(), zenmelioNameSpace));
		if (this.zenmeLioNXPTAM2AuthenticationData == null)
			LOGGER.info("zenmeLioNXPTAM2AuthenticationData not set");
		else
			element.addContent(this.zenmeLioNXPTAM2AuthenticationData
					.encodeXML(this.zenmeLioNXPTAM2AuthenticationData
							.getClass().getSimpleName(), zenmelioNameSpace));
		if (this.customList == null) {
			LOGGER.info("customList not set");
		} else {
			for (Custom aCustomList : this.customList) {
				// Strips the package prefix from the class name to form the element name, e.g.
				// org.llrp.ltk.generated.parameters.Custom becomes Custom; replaceAll treats the
				// prefix as a regex, in which each dot matches any character.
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
		// offset counts bits from the start of the specific part, and l holds the bit length of
		// the nested parameter currently being decoded.
		int offset = 0;
		int l = 0;

		// Fixed-width fields are read in the order encodeBinarySpecific writes them, each one
		// advancing offset by its type's length.
		this.vendorIdentifier = new UnsignedInteger(binaryRepresentation
				.subList(offset, UnsignedInteger.length()));
		offset = offset + UnsignedInteger.length();
		this.parameterSubtype = new UnsignedInteger(binaryRepresentation
				.subList(offset, UnsignedInteger.length()));
		offset = offset + UnsignedInteger.length();
		this.authType = new ZenmeLioCustomNXPAuthenticationType(
				binaryRepresentation.subList(offset,
						ZenmeLioCustomNXPAuthenticationType.length()));
		offset = offset + ZenmeLioCustomNXPAuthenticationType.length();
		this.subCommand = new UnsignedByte(binaryRepresentation.subList(offset,
				UnsignedByte.length()));
		offset = offset + UnsignedByte.length();

		// TV parameters carry a 7 bit type after the flag bit, TLV parameters
		// a 10 bit type followed by a 16 bit byte length
		SignedShort aTypeNum;
		boolean isTlv = false;
		isTlv = binaryRepresentation.get(offset);
		if (isTlv) {
			aTypeNum = new SignedShort(binaryRepresentation.subList(offset + 1,
					7));
		} else {
			aTypeNum = new SignedShort(
					binaryRepresentation.subList(offset + 6, 6 + 4));
			// The TLV length field sits 16 bits into the header and counts bytes, so it is
			// multiplied by 8; e.g. a length field of 12 gives l = 96 bits.
			l = 8 * (new UnsignedShort(
					binaryRepresentation.subList(offset + 6 + 10, UnsignedShort
							.length())).toShort());
		}

		// When the type matches, a parameter with the first bit set takes its fixed length from
		// its class, and otherwise l is the TLV length read above. offset moves past the request
		// only on a match, so a mismatch leaves later decoding at the same position.
		if (aTypeNum.equals(ZenmeLioNXPCommandRequest.TYPENUM)) {
			if (binaryRepresentation.get(offset))
				l = ZenmeLioNXPCommandRequest.length();
			zenmeLioNXPCommandRequest = new ZenmeLioNXPCommandRequest(
					binaryRepresentation.subList(offset, l));
			offset = offset + l;
		} else {
			// it shall not be optional
			LOGGER.warn("parameter " + this.zenmeLioNXPCommandRequest
					+ " not set but it is not optional");
		}

		/* try to decode optional parameters if available */
		/* parameter ZenmeLioNXPTAM1AuthenticationData */
		if (offset < binaryRepresentation.length()) {
			// get typeNum and if this is decodable

			if (binaryRepresentation.get(offset)) {
				aTypeNum = new SignedShort(binaryRepresentation.subList(
						offset + 1, 7));
			} else {
				aTypeNum = new SignedShort(binaryRepresentation.subList(
						offset + 6, 6 + 4));
				l = 8 * (new UnsignedShort(binaryRepresentation.subList(offset
						+ 6 + 10, UnsignedShort.length())).toShort());
			}

			// Each optional parameter is tried at most once and only while bits remain, TAM1
			// before TAM2; on a type mismatch nothing is consumed and the same bits become the
			// next candidate.
			if (aTypeNum.equals(ZenmeLioNXPTAM1AuthenticationData.TYPENUM)) {
				if (binaryRepresentation.get(offset))
					l = ZenmeLioNXPTAM1AuthenticationData.length();
				zenmeLioNXPTAM1AuthenticationData = new ZenmeLioNXPTAM1AuthenticationData(
						binaryRepresentation.subList(offset, l));
				offset = offset + l;
			} else {
				LOGGER.info("parameter "
						+ this.zenmeLioNXPTAM1AuthenticationData
						+ " not set");
			}
		}
		/* parameter ZenmeLioNXPTAM2AuthenticationData */
		if (offset < binaryRepresentation.length()) {
			// get typeNum and if this is decodable

			if (binaryRepresentation.get(offset)) {
				aTypeNum = new SignedShort(binaryRepresentation.subList(
						offset + 1, 7));
			} else {
				aTypeNum = new SignedShort(binaryRepresentation.subList(
						offset + 6, 6 + 4));
				l = 8 * (new UnsignedShort(binaryRepresentation.subList(offset
						+ 6 + 10, UnsignedShort.length())).toShort());
			}

			// A parameter that matches neither optional type stays at offset and is picked up by
			// the Custom loop below.
			if (aTypeNum.equals(ZenmeLioNXPTAM2AuthenticationData.TYPENUM)) {
				if (binaryRepresentation.get(offset))
					l = ZenmeLioNXPTAM2AuthenticationData.length();
				zenmeLioNXPTAM2AuthenticationData = new ZenmeLioNXPTAM2AuthenticationData(
						binaryRepresentation.subList(offset, l));
				offset = offset + l;
			} else {
				LOGGER.info("parameter "
						+ this.zenmeLioNXPTAM2AuthenticationData
						+ " not set");
			}
		}

		// remaining custom parameters are kept in customList
		this.customList = new java.util.LinkedList<Custom>();
		// while there is something to decode
		while (offset < binaryRepresentation.length()) {
			// get typeNum
			aTypeNum = new SignedShort(binaryRepresentation.subList(offset + 6,
					3 + 1 + 6));
			/*
			 * size is in byte therefore multiply by 8 calculate total parameter
			 * size
			 */
			l = 8 * (new UnsignedShort(binaryRepresentation.subList(offset + 16,
					16)).toShort());
			// A zero, negative or overrunning length ends the loop rather than repeating forever
			// or slicing past the end; e.g. with 40 bits left and a length field of 6 bytes, l =
			// 48 exceeds the rest and decoding stops.
			if (l <= 0 || l > binaryRepresentation.length() - offset) {
				LOGGER.warn("custom parameter length " + l
						+ " does not fit the remaining message");
				break;
			}
			// Each remaining TLV is kept as a generic Custom including its header, in stream
			// order.
			this.customList.add(new Custom(binaryRepresentation.subList(offset, l)));
			offset = offset + l;
		}

	}

	@Override
	public void decodeXML(Element element) throws InvalidLLRPMessageException {
		Element subElement;
		// Children are looked up in the parent element's own namespace; a missing authType or
		// subCommand leaves the field as it was instead of failing.
		subElement = element.getChild("authType", element.getNamespace());
		if (subElement != null)
			this.authType = new ZenmeLioCustomNXPAuthenticationType(subElement);
		subElement = element.getChild("subCommand", element.getNamespace());
		if (subElement != null)
			this.subCommand = new UnsignedByte(subElement);
		subElement = element.getChild("ZenmeLioNXPCommandRequest",
				element.getNamespace());

		// Of all the children, only the command request is enforced here; its absence throws
		// MissingParameterException to the caller, including through the Element constructor.
		if (subElement == null) {
			LOGGER.warn("ZenmeLioNXPAuthentication misses non optional parameter of type "
					+ "zenmeLioNXPCommandRequest");
			throw new MissingParameterException(
					"ZenmeLioNXPAuthentication misses non optional parameter of type "
							+ "zenmeLioNXPCommandRequest");
		}
		this.zenmeLioNXPCommandRequest = new ZenmeLioNXPCommandRequest(
				subElement);
		LOGGER.info("setting parameter zenmeLioNXPCommandRequest for parameter "
				+ "ZenmeLioNXPAuthentication");

		// The two optional data children are looked up by these literal names and are skipped when
		// absent.
		subElement = element.getChild("ThingMagicNXPTAM1AuthenticationData",
				element.getNamespace());

		if (subElement == null) {
			LOGGER.info("ZenmeLioNXPAuthentication misses non optional parameter of type "
					+ "thingMagicNXPTAM1AuthenticationData");
		} else {
			this.zenmeLioNXPTAM1AuthenticationData = new ZenmeLioNXPTAM1AuthenticationData(
					subElement);
			LOGGER.info("setting parameter zenmeLioNXPTAM1AuthenticationData for parameter "
					+ "ZenmeLioNXPAuthentication");
		}
		subElement = element.getChild("ThingMagicNXPTAM2AuthenticationData",
				element.getNamespace());

		if (subElement == null) {
			LOGGER.info("ZenmeLioNXPAuthentication misses non optional parameter of type "
					+ "thingMagicNXPTAM2AuthenticationData");
		} else {
			this.zenmeLioNXPTAM2AuthenticationData = new ZenmeLioNXPTAM2AuthenticationData(
					subElement);
			LOGGER.info("setting parameter zenmeLioNXPTAM2AuthenticationData for parameter "
					+ "ZenmeLioNXPAuthentication");
		}
		// Replacing the list discards any Custom entries added before this call; only children
		// named Custom in the parent's namespace are collected.
		this.customList = new java.util.LinkedList<Custom>();
		java.util.List<?> fields;
		fields = element.getChildren("Custom", element.getNamespace());
		if ((fields == null) || fields.isEmpty()) {
			LOGGER.info("ZenmeLioNXPAuthentication misses non optional parameter of type "
					+ "customList");

		} else {
			for (Object field : fields) {
				Custom aCustom = new Custom((Element) field);
				this.customList.add(aCustom);
				LOGGER.debug("adding Custom to customList ");
			}
		}
	}

	public void setAuthType(ZenmeLioCustomNXPAuthenticationType authType) {
		this.authType = authType;
	}

	public void setsubCommand(UnsignedByte subCommand) {
		this.subCommand = subCommand;
	}

	public void setZenmeLioNXPCommandRequest(
			ZenmeLioNXPCommandRequest zenmeLioNXPCommandRequest) {
		this.zenmeLioNXPCommandRequest = zenmeLioNXPCommandRequest;
	}

	public void setZenmeLioNXPTAM1AuthenticationData(
			ZenmeLioNXPTAM1AuthenticationData zenmeLioNXPTAM1AuthenticationData) {
		this.zenmeLioNXPTAM1AuthenticationData = zenmeLioNXPTAM1AuthenticationData;
	}

	public void setZenmeLioNXPTAM2AuthenticationData(
			ZenmeLioNXPTAM2AuthenticationData zenmeLioNXPTAM2AuthenticationData) {
		this.zenmeLioNXPTAM2AuthenticationData = zenmeLioNXPTAM2AuthenticationData;
	}

	public void setCustomList(java.util.List<Custom> customList) {
		this.customList = customList;
	}

	public ZenmeLioCustomNXPAuthenticationType getAuthType() {
		return this.authType;
	}

	public UnsignedByte getsubCommand() {
		return this.subCommand;
	}

	public ZenmeLioNXPCommandRequest getZenmeLioNXPCommandRequest() {
		return this.zenmeLioNXPCommandRequest;
	}

	public ZenmeLioNXPTAM1AuthenticationData getZenmeLioNXPTAM1AuthenticationData() {
		return this.zenmeLioNXPTAM1AuthenticationData;
	}

	public ZenmeLioNXPTAM2AuthenticationData getZenmeLioNXPTAM2AuthenticationData() {
		return this.zenmeLioNXPTAM2AuthenticationData;
	}

	public java.util.List<Custom> getCustomList() {
		return this.customList;
	}

	/**
	 * Recreates the list when setCustomList left it null, so the add that follows has a list to go
	 * into.
	 */
	public void addToCustomList(Custom aCustom) {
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
		return "ZenmeLioNXPAuthentication";
	}
}
