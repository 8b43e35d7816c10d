/*
 * Carries a vendor-extended Custom parameter, usable wherever an AccessCommandOpSpecResult is
 * expected, and converts it between LLRP binary bits, JDOM XML elements and Java fields. Binary
 * encoding writes the vendor identifier, the subtype, four scalar fields, five required
 * sub-parameters and any nested Custom parameters in one fixed order. decodeBinarySpecific reads
 * them back in that same order by advancing a single bit offset. XML encoding writes the same
 * fields as child elements and throws MissingParameterException when any of the nine fields is
 * null; decodeXML reads them back by element name.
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
import org.llrp.ltk.generated.custom.enumerations.ZenmeLioCustomTagOpSpecResultType;
import org.llrp.ltk.generated.interfaces.AccessCommandOpSpecResult;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.SignedShort;
import org.llrp.ltk.types.UnsignedByteArray;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;

/**
 * 
 * binary representation:
 *    <pre>
 *   0                   1                   2                   3
 *   0 1 2 3 4 5 6 7 8 9 0 1 2 3 4 5 6 7 8 9 0 1 2 3 4 5 6 7 8 9 0 1
 *  +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 *  |                              Result                           |
 *  +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 *  |                              OpSpecID                         |
 *  +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 *  |                              logInterval                      |
 *  +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 *  |                          measurementByteStream                |
 *  +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 *  |  zenmeLioIDSStartTime [required]                             |
 *  +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 *  |  zenmeLioIDSLogLimits [required]                             |
 *  +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 *  |  zenmeLioIDSLogMode [required]                               |
 *  +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 *  |  zenmeLioIDSDelayTime [required]                             |
 *  +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 *  |  zenmeLioIDSApplicationData [required]                       |
 *  +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 *  |                              customList                       |
 *   - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -    
 * </pre>    
 */




public class ZenmeLioIDSSL900AGetMeasurementSetupOpSpecResult extends Custom implements	AccessCommandOpSpecResult {

	/**
	 * Subtype that the no-argument and Element constructors store in parameterSubtype; the
	 * bit-based constructors take the subtype from the decoded bits instead.
	 */
	public static final int PARAMETER_SUBTYPE = 93;
	
	/**
	 * Shared by every method here; most unset-field cases are reported through it before anything
	 * is encoded or thrown.
	 */
	private static final Logger LOGGER = Logger.getLogger(ZenmeLioIDSSL900AGetMeasurementSetupOpSpecResult.class);	

	//**********Result
	protected 	
	ZenmeLioCustomTagOpSpecResultType result; 
	
	//**********OpSpecID
	protected 	
	UnsignedShort opSpecID; 
	
	//**********logInterval
	protected 	
	UnsignedShort logInterval; 
	
	//**********measurementByteStream
	protected 	
	UnsignedByteArray measurementByteStream; 
	
	//**********List<Parameter>
	private 
	ZenmeLioIDSStartTime zenmeLioIDSStartTime; 
	
	/**
	 * Like the start-time field above, this field and the next three are required by both XML
	 * methods and are decoded in declaration order; a binary type mismatch leaves the field null.
	 */
	private 
	ZenmeLioIDSLogLimits zenmeLioIDSLogLimits; 
	
	private 
	ZenmeLioIDSLogMode zenmeLioIDSLogMode; 
	
	private 
	ZenmeLioIDSDelayTime zenmeLioIDSDelayTime; 
	
	/**
	 * Last required sub-parameter; nested Custom parameters follow it in both encodings.
	 */
	private 
	ZenmeLioIDSApplicationData zenmeLioIDSApplicationData; 
	
	
	//**********List<Custom>
	private
	 List<Custom> customList = new LinkedList<Custom>();
	
	
	


	/**
	 * Fixes the vendor identifier and subtype, so a parameter built through setters encodes with
	 * these header values.
	 */
	public ZenmeLioIDSSL900AGetMeasurementSetupOpSpecResult(){
		this.vendorIdentifier = new UnsignedInteger(26554);
		this.parameterSubtype = new UnsignedInteger(PARAMETER_SUBTYPE);
	}
	/**
	 * The identifier and subtype are set before decodeXML because the XML form carries neither and
	 * decodeXML does not set them.
	 */
	public ZenmeLioIDSSL900AGetMeasurementSetupOpSpecResult(Element element)
			throws InvalidLLRPMessageException {

		this.vendorIdentifier = new UnsignedInteger(26554);
		this.parameterSubtype = new UnsignedInteger(PARAMETER_SUBTYPE);
		this.decodeXML(element);				
	}	
	/**
	 * No constants are set here: the generic parameter is re-encoded to bits and decoded, so the
	 * identifier and subtype are left to the binary decoding of those bits.
	 */
	public ZenmeLioIDSSL900AGetMeasurementSetupOpSpecResult(Custom custom){
		LLRPBitList bList= custom.encodeBinary();
		this.decodeBinary(bList);
								
	}
	/**
	 * Decodes straight from bits; like the Custom constructor, it relies on the decoded vendor
	 * identifier and subtype.
	 */
	public ZenmeLioIDSSL900AGetMeasurementSetupOpSpecResult(LLRPBitList bList){
		this.decodeBinary(bList);								
	}

	
	/**
	 * Appends the fields in the exact order decodeBinarySpecific reads them, so reordering any
	 * append breaks round-tripping. Unlike encodeXML, the null checks here only log a warning
	 * before the append.
	 */
	@Override
	public LLRPBitList encodeBinarySpecific() {
		LLRPBitList resultList = new LLRPBitList(); 		 
		if ( this.vendorIdentifier == null ){
			LOGGER.warn(" vendorIdentifier not set");
		}
		resultList.append(this.vendorIdentifier.encodeBinary());						
		if ( this.parameterSubtype == null ){
			LOGGER.warn(" parameterSubtype not set");
		}
		resultList.append(this.parameterSubtype.encodeBinary());
		
		if ( this.result == null ){
			LOGGER.warn(" result not set");
		}
		resultList.append(this.result.encodeBinary()); 
		
		if ( this.opSpecID == null ){
			LOGGER.warn(" opSpecID not set");
		}
		resultList.append(this.opSpecID.encodeBinary()); 
		
		if ( this.logInterval == null ){
			LOGGER.warn(" logInterval not set");
		}
		resultList.append(this.logInterval.encodeBinary()); 
		
		if ( this.measurementByteStream == null ){
			LOGGER.warn(" measurementByteStream not set");
		}
		// The byte array's encoded size varies with its byte count, so everything after it sits at
		// an offset known only once the count is decoded.
		resultList.append(this.measurementByteStream.encodeBinary()); 
		
		 
		if ( this.zenmeLioIDSStartTime == null ){
			LOGGER.warn(" zenmeLioIDSStartTime not set");
		}
		// Sub-parameters follow the scalar fields with no padding added here; each one's encoding
		// carries the type header that decoding checks.
		resultList.append(this.zenmeLioIDSStartTime.encodeBinary());
				
		if ( this.zenmeLioIDSLogLimits == null ){
			LOGGER.warn(" zenmeLioIDSLogLimits not set");
		}
		resultList.append(this.zenmeLioIDSLogLimits.encodeBinary());
				
		if ( this.zenmeLioIDSLogMode == null ){
			LOGGER.warn(" zenmeLioIDSLogMode not set");
		}
		resultList.append(this.zenmeLioIDSLogMode.encodeBinary());
				
		if ( this.zenmeLioIDSDelayTime == null ){
			LOGGER.warn(" zenmeLioIDSDelayTime not set");
		}
		resultList.append(this.zenmeLioIDSDelayTime.encodeBinary());
				
		if ( this.zenmeLioIDSApplicationData == null ){
			LOGGER.warn(" zenmeLioIDSApplicationData not set");
		}
		resultList.append(this.zenmeLioIDSApplicationData.encodeBinary());
				
		// A null customList is logged at info level and adds nothing, as does an empty list.
		if ( this.customList == null ){
			LOGGER.info(" customList not set");			
			return resultList;
		}
		// Nested Custom parameters go after the five required sub-parameters, in list order, and
		// decoding keeps that order.
		for ( Custom value: this.customList ){
			resultList.append(value.encodeBinary());
		}
		
	 		
			
		return resultList;			
	}
	
	@Override
	public Content encodeXML(String name, Namespace ns) {
		// Every element, nested ones included, is created in this fixed prefix-and-URI namespace;
		// the ns argument is not used.
		String ns2 = "zenmelio";
		String location = "http://www.zenmelio.com/ltk/schema/extension/xml/1.0/";
		Namespace tns = Namespace.getNamespace(ns2, location);
		// The root takes the caller's name, while its children use fixed or class-derived names
		// that decodeXML looks up.
		Element element = new Element(name, tns);
		 
		if ( this.result == null ){
			LOGGER.warn(" result not set");				
			throw new MissingParameterException( " result not set");
		}
	 	
		// The child names Result, OpSpecID, logInterval and measurementByteStream must match the
		// getChild lookups in decodeXML.
		element.addContent(this.result.encodeXML("Result", tns)); 
		 	
		if ( this.opSpecID == null ){
			LOGGER.warn(" opSpecID not set");				
			throw new MissingParameterException( " opSpecID not set");
		}
	 	
		element.addContent(this.opSpecID.encodeXML("OpSpecID", tns)); 
		 	
		if ( this.logInterval == null ){
			LOGGER.warn(" logInterval not set");				
			throw new MissingParameterException( " logInterval not set");
		}
	 	
		element.addContent(this.logInterval.encodeXML("logInterval", tns)); 
		 	
		if ( this.measurementByteStream == null ){
			LOGGER.warn(" measurementByteStream not set");				
			throw new MissingParameterException( " measurementByteStream not set");
		}
	 	
		element.addContent(this.measurementByteStream.encodeXML("measurementByteStream", tns)); 
	
				
			
		if ( this.zenmeLioIDSStartTime == null ){
			LOGGER.info("zenmeLioIDSStartTime not set");
			throw new MissingParameterException("zenmeLioIDSStartTime not set");
		}
		// The child is named after the runtime simple class name, which matches the
		// ZenmeLioIDSStartTime name that decodeXML looks for when the object is exactly that
		// class.
		element.addContent(this.zenmeLioIDSStartTime.encodeXML(this.zenmeLioIDSStartTime.getClass().getSimpleName(), tns));
				
		if ( this.zenmeLioIDSLogLimits == null ){
			LOGGER.info("zenmeLioIDSLogLimits not set");
			throw new MissingParameterException("zenmeLioIDSLogLimits not set");
		}
		element.addContent(this.zenmeLioIDSLogLimits.encodeXML(this.zenmeLioIDSLogLimits.getClass().getSimpleName(), tns));
				
		if ( this.zenmeLioIDSLogMode == null ){
			LOGGER.info("zenmeLioIDSLogMode not set");
			throw new MissingParameterException("zenmeLioIDSLogMode not set");
		}
		element.addContent(this.zenmeLioIDSLogMode.encodeXML(this.zenmeLioIDSLogMode.getClass().getSimpleName(), tns));
				
		if ( this.zenmeLioIDSDelayTime == null ){
			LOGGER.info("zenmeLioIDSDelayTime not set");
			throw new MissingParameterException("zenmeLioIDSDelayTime not set");
		}
		element.addContent(this.zenmeLioIDSDelayTime.encodeXML(this.zenmeLioIDSDelayTime.getClass().getSimpleName(), tns));
				
		if ( this.zenmeLioIDSApplicationData == null ){
			LOGGER.info("zenmeLioIDSApplicationData not set");
			throw new MissingParameterException("zenmeLioIDSApplicationData not set");
		}
		element.addContent(this.zenmeLioIDSApplicationData.encodeXML(this.zenmeLioIDSApplicationData.getClass().getSimpleName(), tns));
				
		// A null list is only logged, and an empty list adds no children.
		if ( this.customList == null ){
			LOGGER.info("customList not set");
		} else {
			for (Custom custom : this.customList) {
				String cName = custom.getClass().getName();
				String pck = custom.getClass().getPackage().getName();
				// Removing the package prefix leaves the class name; for example a.b.C becomes C.
				// decodeXML collects only children named Custom.
				cName = cName.replaceAll(pck + ".", "");
				element.addContent(custom.encodeXML(cName, tns));
			}
		}
	
 

			
				 
		return element;

	}

	/**
	 * Walks the bits with one offset, in the order encodeBinarySpecific writes, with the bits
	 * starting at the vendor identifier. Every scalar field except the byte array has a fixed
	 * width. Each of the five sub-parameters is checked for its type, and whatever bits remain are
	 * read as Custom parameters until the end.
	 */
	@Override
	protected void decodeBinarySpecific(LLRPBitList list) {
		
		int offset = 0; 
		
		// subList takes a start position and a length
 			this.vendorIdentifier = new  UnsignedInteger(	list.subList(offset,	UnsignedInteger.length()));
				offset = offset + UnsignedInteger.length();					
			
			
			// Replaces any subtype a constructor stored with the value found in the bits.
			this.parameterSubtype = new  UnsignedInteger(	list.subList(offset,	UnsignedInteger.length())); 
			offset = offset + UnsignedInteger.length();
			
			
			 	
				// For fixed-width fields, length() gives both the bits to take and the amount to
				// advance.
				this.result = new  ZenmeLioCustomTagOpSpecResultType(list.subList(offset, ZenmeLioCustomTagOpSpecResultType.length()));
				offset = offset + ZenmeLioCustomTagOpSpecResultType.length();
			 	
				this.opSpecID = new  UnsignedShort(list.subList(offset, UnsignedShort.length()));
				offset = offset + UnsignedShort.length();
			 	
				this.logInterval = new  UnsignedShort(list.subList(offset, UnsignedShort.length()));
				offset = offset + UnsignedShort.length();
			 	
				// the byte array starts with its element count, which is part of its encoding
				short subFieldCount = (new  UnsignedShort(list.subList(offset, UnsignedShort.length()))).toShort();
				// The total is the 16-bit count plus one element width per byte, and the 0xFFFF
				// mask keeps counts above 32767 positive. With 8-bit elements, a count of 3 gives
				// 16 + 24 = 40 bits.
				int subParameterLength = UnsignedShort.length() + (UnsignedByteArray.length() * (subFieldCount & 0xFFFF));
				this.measurementByteStream = new  UnsignedByteArray(list.subList(offset, subParameterLength));
				offset = offset + subParameterLength;
			
			
			// padding to a full byte
			if (subParameterLength % 8 > 0) {
				// Skips to the next byte boundary: a length of 42 bits would skip 6 more, while 40
				// skips none.
				offset = offset + 8 - (subParameterLength % 8);
			}
				// This variable and subParameterLength are reused for all five sub-parameters
				// below, so each check recomputes them first.
				SignedShort subParameterType;
				
				//Test to see if the parameter is TV encoded
				if (list.get(offset)){//TV Encoded
					// A set first bit marks a TV header: the type is in the next 7 bits, and the
					// length has to come from the parameter class.
					subParameterType = new SignedShort(list.subList(offset + 1, 7));  
				}else{ //TLV Encoded
					// TLV header: a 10-bit type after 6 leading bits, then a 16-bit length in
					// bytes at bit 16, so a length field of 12 gives 96 bits.
					subParameterType = new SignedShort(list.subList(offset + 6, 10));
					subFieldCount = new  UnsignedShort(list.subList(offset + 16, UnsignedShort.length())).toShort();
					subParameterLength = subFieldCount * 8;					
				}
				
				// On a type mismatch only a warning is logged: the field stays null and the offset
				// does not advance, so the next check reads the same bits.
				if (!subParameterType.equals(ZenmeLioIDSStartTime.TYPENUM)) {
					LOGGER.warn("parameter " + this.zenmeLioIDSStartTime
							+ " not set but it is not optional");
				}else{
					//Special case for TV encoded parameters
					if (list.get(offset)){
						// A TV parameter has no length field, so the class's fixed length replaces
						// the value computed above.
						subParameterLength = ZenmeLioIDSStartTime.length();
					}
					this.zenmeLioIDSStartTime = new ZenmeLioIDSStartTime(list.subList(offset, subParameterLength));
					offset = offset + subParameterLength;					
				}
				
				//Test to see if the parameter is TV encoded
				if (list.get(offset)){//TV Encoded
					subParameterType = new SignedShort(list.subList(offset + 1, 7));  
				}else{ //TLV Encoded
					subParameterType = new SignedShort(list.subList(offset + 6, 10));
					subFieldCount = new  UnsignedShort(list.subList(offset + 16, UnsignedShort.length())).toShort();
					subParameterLength = subFieldCount * 8;					
				}
				
				// Same check for the next required sub-parameter; this order must match the append
				// order in encodeBinarySpecific.
				if (!subParameterType.equals(ZenmeLioIDSLogLimits.TYPENUM)) {
					LOGGER.warn("parameter " + this.zenmeLioIDSLogLimits
							+ " not set but it is not optional");
				}else{
					//Special case for TV encoded parameters
					if (list.get(offset)){
						subParameterLength = ZenmeLioIDSLogLimits.length();
					}
					this.zenmeLioIDSLogLimits = new ZenmeLioIDSLogLimits(list.subList(offset, subParameterLength));
					offset = offset + subParameterLength;					
				}
				
				//Test to see if the parameter is TV encoded
				if (list.get(offset)){//TV Encoded
					subParameterType = new SignedShort(list.subList(offset + 1, 7));  
				}else{ //TLV Encoded
					subParameterType = new SignedShort(list.subList(offset + 6, 10));
					subFieldCount = new  UnsignedShort(list.subList(offset + 16, UnsignedShort.length())).toShort();
					subParameterLength = subFieldCount * 8;					
				}
				
				if (!subParameterType.equals(ZenmeLioIDSLogMode.TYPENUM)) {
					LOGGER.warn("parameter " + this.zenmeLioIDSLogMode
							+ " not set but it is not optional");
				}else{
					//Special case for TV encoded parameters
					if (list.get(offset)){
						subParameterLength = ZenmeLioIDSLogMode.length();
					}
					this.zenmeLioIDSLogMode = new ZenmeLioIDSLogMode(list.subList(offset, subParameterLength));
					offset = offset + subParameterLength;					
				}
				
				//Test to see if the parameter is TV encoded
				if (list.get(offset)){//TV Encoded
					subParameterType = new SignedShort(list.subList(offset + 1, 7));  
				}else{ //TLV Encoded
					subParameterType = new SignedShort(list.subList(offset + 6, 10));
					subFieldCount = new  UnsignedShort(list.subList(offset + 16, UnsignedShort.length())).toShort();
					subParameterLength = subFieldCount * 8;					
				}
				
				if (!subParameterType.equals(ZenmeLioIDSDelayTime.TYPENUM)) {
					LOGGER.warn("parameter " + this.zenmeLioIDSDelayTime
							+ " not set but it is not optional");
				}else{
					//Special case for TV encoded parameters
					if (list.get(offset)){
						subParameterLength = ZenmeLioIDSDelayTime.length();
					}
					this.zenmeLioIDSDelayTime = new ZenmeLioIDSDelayTime(list.subList(offset, subParameterLength));
					offset = offset + subParameterLength;					
				}
				
				//Test to see if the parameter is TV encoded
				if (list.get(offset)){//TV Encoded
					subParameterType = new SignedShort(list.subList(offset + 1, 7));  
				}else{ //TLV Encoded
					subParameterType = new SignedShort(list.subList(offset + 6, 10));
					subFieldCount = new  UnsignedShort(list.subList(offset + 16, UnsignedShort.length())).toShort();
					subParameterLength = subFieldCount * 8;					
				}
				
				// After this last required sub-parameter, all remaining bits are treated as nested
				// Custom parameters.
				if (!subParameterType.equals(ZenmeLioIDSApplicationData.TYPENUM)) {
					LOGGER.warn("parameter " + this.zenmeLioIDSApplicationData
							+ " not set but it is not optional");
				}else{
					//Special case for TV encoded parameters
					if (list.get(offset)){
						subParameterLength = ZenmeLioIDSApplicationData.length();
					}
					this.zenmeLioIDSApplicationData = new ZenmeLioIDSApplicationData(list.subList(offset, subParameterLength));
					offset = offset + subParameterLength;					
				}
				
			 	
			// The list is replaced, so decoding discards any Custom parameters added earlier; with
			// no bits left, it stays empty.
			this.customList = new LinkedList<Custom>();
			while (offset < list.length()) {
				// Every remaining parameter is read with the TLV header layout, without the TV
				// test used above.
				subParameterType = new SignedShort(list.subList(offset + 6, 10));				
				// The byte length is masked to stay positive before conversion to bits; a length
				// field of 20 gives 160 bits.
				subParameterLength = (new  UnsignedShort(list.subList(offset + 16, 16))).toShort() & 0xFFFF;
				subParameterLength = subParameterLength * 8;								
				// A length under 32 bits cannot hold the type and length header, and a length
				// running past the end is rejected. Either case stops decoding with
				// IllegalArgumentException, instead of looping on a zero length or reading out of
				// range.
				if (subParameterLength < 32 || offset + subParameterLength > list.length()) {
					throw new IllegalArgumentException("invalid Custom parameter length " + subParameterLength + " at offset " + offset);
				}
				// The nested parameter is kept as a generic Custom, header included, and is not
				// mapped to any vendor-specific class.
				Custom sub = new Custom(list.subList(offset, subParameterLength));
				this.customList.add(sub);
				offset = offset + subParameterLength;
			}
	 		
			
		
	}

	/**
	 * Looks up each child in the element's own namespace. The four scalar fields are optional
	 * here, and a missing child leaves its field unchanged. The five sub-parameters are required:
	 * the first missing one throws MissingParameterException, and any fields set before it stay
	 * set.
	 */
	@Override
	public void decodeXML(Element element) throws InvalidLLRPMessageException {
		Element subElement = null;
		
		 
		subElement =   element.getChild("Result", element.getNamespace());
		if( subElement != null){	
			this.result=  new ZenmeLioCustomTagOpSpecResultType(subElement);
		}
		
		 
		subElement =   element.getChild("OpSpecID", element.getNamespace());
		if( subElement != null){	
			this.opSpecID=  new UnsignedShort(subElement);
		}
		
		 
		subElement =   element.getChild("logInterval", element.getNamespace());
		if( subElement != null){	
			this.logInterval=  new UnsignedShort(subElement);
		}
		
		 
		subElement =   element.getChild("measurementByteStream", element.getNamespace());
		if( subElement != null){	
			this.measurementByteStream=  new UnsignedByteArray(subElement);
		}
		
		 		
				// The lookup name is the class's simple name, which is the name encodeXML writes
				// through getSimpleName.
				subElement =   element.getChild("ZenmeLioIDSStartTime", element.getNamespace());
				if(subElement != null ){
					this.zenmeLioIDSStartTime= new 	ZenmeLioIDSStartTime(subElement);
					LOGGER 
					.info("setting parameter zenmeLioIDSStartTime for parameter ZenmeLioIDSSL900AGetMeasurementSetupOpSpecResult");
				}else{
					LOGGER 
					.warn("ZenmeLioIDSSL900AGetMeasurementSetupOpSpecResult misses non optional parameter of type zenmeLioIDSStartTime");
					throw new MissingParameterException("ZenmeLioIDSSL900AGetMeasurementSetupOpSpecResult misses non optional parameter of type zenmeLioIDSStartTime");
				}
				 		
				subElement =   element.getChild("ZenmeLioIDSLogLimits", element.getNamespace());
				if(subElement != null ){
					this.zenmeLioIDSLogLimits= new 	ZenmeLioIDSLogLimits(subElement);
					LOGGER 
					.info("setting parameter zenmeLioIDSLogLimits for parameter ZenmeLioIDSSL900AGetMeasurementSetupOpSpecResult");
				}else{
					LOGGER 
					.warn("ZenmeLioIDSSL900AGetMeasurementSetupOpSpecResult misses non optional parameter of type zenmeLioIDSLogLimits");
					throw new MissingParameterException("ZenmeLioIDSSL900AGetMeasurementSetupOpSpecResult misses non optional parameter of type zenmeLioIDSLogLimits");
				}
				 		
				subElement =   element.getChild("ZenmeLioIDSLogMode", element.getNamespace());
				if(subElement != null ){
					this.zenmeLioIDSLogMode= new 	ZenmeLioIDSLogMode(subElement);
					LOGGER 
					.info("setting parameter zenmeLioIDSLogMode for parameter ZenmeLioIDSSL900AGetMeasurementSetupOpSpecResult");
				}else{
					LOGGER 
					.warn("ZenmeLioIDSSL900AGetMeasurementSetupOpSpecResult misses non optional parameter of type zenmeLioIDSLogMode");
					throw new MissingParameterException("ZenmeLioIDSSL900AGetMeasurementSetupOpSpecResult misses non optional parameter of type zenmeLioIDSLogMode");
				}
				 		
				subElement =   element.getChild("ZenmeLioIDSDelayTime", element.getNamespace());
				if(subElement != null ){
					this.zenmeLioIDSDelayTime= new 	ZenmeLioIDSDelayTime(subElement);
					LOGGER 
					.info("setting parameter zenmeLioIDSDelayTime for parameter ZenmeLioIDSSL900AGetMeasurementSetupOpSpecResult");
				}else{
					LOGGER 
					.warn("ZenmeLioIDSSL900AGetMeasurementSetupOpSpecResult misses non optional parameter of type zenmeLioIDSDelayTime");
					throw new MissingParameterException("ZenmeLioIDSSL900AGetMeasurementSetupOpSpecResult misses non optional parameter of type zenmeLioIDSDelayTime");
				}
				 		
				subElement =   element.getChild("ZenmeLioIDSApplicationData", element.getNamespace());
				if(subElement != null ){
					this.zenmeLioIDSApplicationData= new 	ZenmeLioIDSApplicationData(subElement);
					LOGGER 
					.info("setting parameter zenmeLioIDSApplicationData for parameter ZenmeLioIDSSL900AGetMeasurementSetupOpSpecResult");
				}else{
					LOGGER 
					.warn("ZenmeLioIDSSL900AGetMeasurementSetupOpSpecResult misses non optional parameter of type zenmeLioIDSApplicationData");
					throw new MissingParameterException("ZenmeLioIDSSL900AGetMeasurementSetupOpSpecResult misses non optional parameter of type zenmeLioIDSApplicationData");
				}
				
				// The list is replaced even when there are no Custom children, so after decodeXML
				// it is non-null.
				this.customList = new LinkedList<Custom>();
				List<Element> nodeList =   element.getChildren("Custom", element.getNamespace());
				if (nodeList != null && !nodeList.isEmpty()){
					for(Element element2: nodeList){								
						this.customList.add(new Custom(element2));
						LOGGER.debug("adding Custom to customList ");
					}						
				}else{
					// The absence is only logged at info level; zero Custom children are accepted.
					LOGGER.info("ZenmeLioIDSSL900AGetMeasurementSetupOpSpecResult misses non optional parameter of type customList");
				}
			
			
			 
		
	}

	/**
	 * Setters store the given reference with no null or range check; a required field left null
	 * later makes encodeXML throw MissingParameterException.
	 */
	public void setResult(ZenmeLioCustomTagOpSpecResultType result) {
		this.result = result;
	}
	
	public void setOpSpecID(UnsignedShort opSpecID) {
		this.opSpecID = opSpecID;
	}
	
	/**
	 * The lower-case names are as declared, so callers must use setlogInterval and getlogInterval.
	 */
	public void setlogInterval(UnsignedShort logInterval) {
		this.logInterval = logInterval;
	}
	
	public void setmeasurementByteStream(UnsignedByteArray measurementByteStream) {
		this.measurementByteStream = measurementByteStream;
	}
	
	public void setZenmeLioIDSStartTime(ZenmeLioIDSStartTime zenmeLioIDSStartTime) {
		this.zenmeLioIDSStartTime = zenmeLioIDSStartTime;
	}
	
	public void setZenmeLioIDSLogLimits(ZenmeLioIDSLogLimits zenmeLioIDSLogLimits) {
		this.zenmeLioIDSLogLimits = zenmeLioIDSLogLimits;
	}
	
	public void setZenmeLioIDSLogMode(ZenmeLioIDSLogMode zenmeLioIDSLogMode) {
		this.zenmeLioIDSLogMode = zenmeLioIDSLogMode;
	}
	
	public void setZenmeLioIDSDelayTime(ZenmeLioIDSDelayTime zenmeLioIDSDelayTime) {
		this.zenmeLioIDSDelayTime = zenmeLioIDSDelayTime;
	}
	
	public void setZenmeLioIDSApplicationData(ZenmeLioIDSApplicationData zenmeLioIDSApplicationData) {
		this.zenmeLioIDSApplicationData = zenmeLioIDSApplicationData;
	}
	
	/**
	 * The list is stored as given. A null value encodes no nested parameters; encodeXML also logs
	 * it.
	 */
	public void setCustomList(List<Custom> customList) {
		this.customList = customList;
	}
	
	 
	
	
	 
	
	/**
	 * Getters return the stored references themselves, not copies.
	 */
	public  ZenmeLioCustomTagOpSpecResultType getResult() {
		return this.result;		
	}
	 
	
	public  UnsignedShort getOpSpecID() {
		return this.opSpecID;		
	}
	 
	
	public  UnsignedShort getlogInterval() {
		return this.logInterval;		
	}
	 
	
	public  UnsignedByteArray getmeasurementByteStream() {
		return this.measurementByteStream;		
	}
	 
	
	public  ZenmeLioIDSStartTime getZenmeLioIDSStartTime() {
		return this.zenmeLioIDSStartTime;		
	}
	
	public  ZenmeLioIDSLogLimits getZenmeLioIDSLogLimits() {
		return this.zenmeLioIDSLogLimits;		
	}
	
	public  ZenmeLioIDSLogMode getZenmeLioIDSLogMode() {
		return this.zenmeLioIDSLogMode;		
	}
	
	public  ZenmeLioIDSDelayTime getZenmeLioIDSDelayTime() {
		return this.zenmeLioIDSDelayTime;		
	}
	
	public  ZenmeLioIDSApplicationData getZenmeLioIDSApplicationData() {
		return this.zenmeLioIDSApplicationData;		
	}
	
	/**
	 * Returns the live list, or null after setCustomList(null).
	 */
	public List<Custom> getCustomList() {
		return this.customList;
	}
	
	
	
	
	/**
	 * Creates the list first if setCustomList left it null, so the add always has a list to go
	 * into.
	 */
	public void addToCustomList(Custom aCustom) {		
		if (this.customList== null){
			this.customList= new LinkedList<Custom>();
		}
		this.customList.add(aCustom);
		
	}
	
	/**
	 * Always returns 0. The encoded size depends on the byte count and the nested parameters, so
	 * this value is not a width.
	 */
	public static Integer length(){
		return 0;
	}

	/**
	 * Returns a fixed string equal to the class's simple name.
	 */
	@Override
	public String getName() {
		return "ZenmeLioIDSSL900AGetMeasurementSetupOpSpecResult";
	}

	
}
